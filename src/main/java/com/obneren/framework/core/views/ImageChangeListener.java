/*
 * Callback fired by CrAspectImageView after an image or background setter; CrImageView uses it to
 * hide its progress bar.
 */
package com.obneren.framework.core.views;

public interface ImageChangeListener {
    public void onImageChanged();
}
