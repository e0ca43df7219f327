/*
 * Click handler for the HD video entry before the pack is installed; with a known SKU it starts
 * the download if already purchased and otherwise opens the billing purchase flow.
 */
package com.talrimex.weatherplus.ui;

import android.preference.Preference;

import com.obneren.framework.core.purchase.Sku;
import com.talrimex.weatherplus.application.WeatherApplication;

class PurchaseClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;
    final Sku product;
    PurchaseClickListener(SettingsFragment settingsFragment,Sku product){
        this.settingsFragment=settingsFragment;
        this.product=product;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // A null product comes from an app store with no SKU mapping, and the click then does
        // nothing.
        if(product!=null) {
            if(WeatherApplication.getInstance().getBillingManager().isPurchased(product)){
                settingsFragment.startDownloadTask();
            }
            else {
                WeatherApplication.getInstance().getBillingManager().purchase(settingsFragment.getActivity(), product);
            }
        }
        return false;
    }
}
