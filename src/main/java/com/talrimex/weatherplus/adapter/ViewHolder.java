/*
 * Holds a row's two TextViews so a recycled row skips findViewById.
 */
package com.talrimex.weatherplus.adapter;

import android.widget.TextView;

class ViewHolder {
    TextView nameView;
    TextView infoView;
}
