/*
 * Progress bar kinds CrImageView can build: an indeterminate spinner or a 0–100 horizontal bar.
 */
package com.obneren.framework.core.views;

enum ProgressStyle {
    Circular,
    Horizontal,
}
