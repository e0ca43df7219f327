/*
 * Callback receiving a TextView together with its text size before and after a change.
 */
package com.obneren.framework.core.views;

import android.widget.TextView;

public interface TextSizeListener {
    public void onTextSizeChanged(TextView view, float oldSize, float newSize);
}
