package com.obneren.framework.core.advertisement.banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obneren.framework.core.purchase.Sku;

import java.util.ArrayList;

/**
 * Shows a banner in the container given to show() while ads are enabled; the enabled state is kept
 * in the default preferences. The banner is a plain stand-in view, no ad network is asked.
 */
public class BannerAdController {
    private final SharedPreferences prefs;
    private ViewGroup container;
    private TextView banner;

    public BannerAdController(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean isAdsEnabled() {
        return prefs.getBoolean("adsEnabled", true);
    }

    public void setAdsEnabled(boolean enabled) {
        prefs.edit().putBoolean("adsEnabled", enabled).commit();
        updateBanner();
    }

    /** Shows the banner in the container while ads are enabled. */
    public void show(ViewGroup container) {
        removeBanner();
        this.container = container;
        updateBanner();
    }

    public void onSkusUpdated(ArrayList<Sku> skus, int extra) {
        updateBanner();
    }

    /** Removes the banner and lets go of the container. */
    public void destroy() {
        removeBanner();
        container = null;
    }

    private void updateBanner() {
        if (!isAdsEnabled() || container == null) {
            removeBanner();
        } else if (banner == null) {
            banner = new TextView(container.getContext());
            banner.setText("Ad");
            banner.setGravity(Gravity.CENTER);
            banner.setTextColor(Color.WHITE);
            banner.setBackgroundColor(Color.rgb(0, 120, 200));
            container.addView(banner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void removeBanner() {
        if (banner != null && container != null)
            container.removeView(banner);
        banner = null;
    }
}
