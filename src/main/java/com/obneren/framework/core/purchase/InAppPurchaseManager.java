/*
 * Shared base for store-specific purchase managers: it holds the list of known Sku objects and
 * decides where ownership of each one is recorded. When a banner ad controller is set, ownership
 * of the ad-removing sku lives in that controller's ads-enabled flag. Every other sku, and that
 * sku when no controller is set, is a boolean in the default SharedPreferences keyed by the sku
 * id. Subclasses start purchases and call grantPurchase or revokePurchase when the store reports
 * them; those update the record and then notify grantCallback or revokeCallback with extra 0,
 * while canPurchase reads the same record through isPurchased.
 */
package com.obneren.framework.core.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.obneren.framework.AppConfig;
import com.obneren.framework.core.advertisement.banner.BannerAdController;
import com.obneren.framework.core.callback.ResultCallback;

import java.util.ArrayList;

public abstract class InAppPurchaseManager
{
    private Context context;
    private BannerAdController adManager;
    /**
     * Lookup list for getSku and findAdvertisementSku; setSkus replaces it by plain assignment, so
     * the list passed to the constructor is the one searched.
     */
    private ArrayList<Sku> skus = new ArrayList<Sku>();
     
    /**
     * setCallbacks does not assign this one; subclasses pass it product details, so it has to be
     * assigned directly on the field.
     */
    public ResultCallback productCallback;
    public ResultCallback grantCallback;
    public ResultCallback revokeCallback;
    
    
    
    
    public InAppPurchaseManager(Context context, BannerAdController adManager, ArrayList<Sku> skus) {
        setContext(context);
        setAdManager(adManager);
        setSkus(skus);
    }


    /**
     * Linear scan that returns the first sku of type AdvertisementEntitlement, or null when none
     * is registered; purchaseAdvertisement relies on this.
     */
    private Sku findAdvertisementSku() {
        for (Sku sku : getSkus()) {
            if (sku.getType().equals(SkuType.AdvertisementEntitlement))
                return sku;
        }
        return null;
    }
    
    /**
     * Matches the id with equals and returns the first hit. An unknown id yields null, plus an
     * error log in debug builds, so store ids missing from this list come back as null.
     */
    public Sku getSku(String skuId)
    {
        for (Sku sku : getSkus()) {
            if (sku.getSku().equals(skuId))
                return sku;
        }
        if (AppConfig.debug) {
            if (AppConfig.debug)
                Log.e("CrInAppPurchaseManager", "Sku with id: " + skuId
                        + " does not exist or is not added to InAppPurchaseManager");
        }
        return null;
    }

    public ArrayList<Sku> getSkus() {
        return skus;
    }
    
    

    /**
     * With no ad sku registered, this throws only in debug builds; in release builds it returns
     * without starting any purchase.
     */
    public void purchaseAdvertisement(Activity activity) {
        Sku sku = findAdvertisementSku();
        if (sku == null) {
            if (AppConfig.debug)
                throw new RuntimeException("Add a Sku with " + SkuType.AdvertisementEntitlement
                        + " as CrSkuType to inAppPurchaseManager");
        }
        else {
            purchase(activity, sku);
        }
    }
    
    
    public void setContext(Context context) {
        this.context = context;
    }
    
    public void setAdManager(BannerAdController adManager) {
        this.adManager = adManager;
    }
    
    public void setCallbacks(ResultCallback grantCallback, ResultCallback revokeCallback)
    {
        this.grantCallback = grantCallback;
        this.revokeCallback = revokeCallback;
    }
    
    /**
     * Writes to the same place isPurchased reads. For the ad sku with a controller present,
     * purchased=true disables ads; otherwise the flag is stored under the sku id and committed
     * synchronously.
     */
    public void setPurchased(Sku sku, boolean purchased)
    {
        if (getAdManager() != null && sku.getType().equals(SkuType.AdvertisementEntitlement)) {
            getAdManager().setAdsEnabled(!purchased);
        }
        else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(sku.getSku(), purchased);
            editor.commit();
        }
    }
    
    public void setSkus(ArrayList<Sku> skus) {
        this.skus = skus;
    }
    
    public abstract boolean onActivityResult(int requestCode, int resultCode, Intent data);
    
    /** 
     * Starts the purchase of the given sku.
     * @param sku
     */
    public abstract boolean purchase(Activity activity, Sku sku);
    
    /** 
     * True when the sku is not purchased yet or is consumable.
     * @param sku
     */
    public boolean canPurchase(Sku sku) {
        // Example: a granted Entitlement reads true from isPurchased, so this returns false; a
        // Consumable returns true whatever is stored.
        return !isPurchased(sku) || sku.getType() == SkuType.Consumable;
    }

    public Context getContext() {
        return context;
    }
    
    /**
     * Records ownership according to the sku's type, then fires grantCallback with the sku and
     * extra 0, including for a Consumable, which stores nothing.
     */
    public void grantPurchase(Sku sku) {
        switch(sku.getType())
        {
            // There is no break here: after the ad controller is destroyed, control falls into the
            // Entitlement case, so setPurchased also marks the sku as owned.
            case AdvertisementEntitlement:
            {
                if (getAdManager() != null)
                    getAdManager().destroy();
            }
            case Entitlement:
            case Subscription:
            {
                setPurchased(sku, true);
                break;
            }
            case Consumable:
            default:
                break;
        }
        
        if (grantCallback != null)
            grantCallback.onResult(sku, 0);
        
    }

    public BannerAdController getAdManager() {
        return adManager;
    }
    
    /**
     * Clears ownership for every non-consumable type, then notifies revokeCallback. For the ad sku
     * with a controller present, setPurchased(false) turns ads back on.
     */
    public void revokePurchase(Sku sku) {
        switch(sku.getType())
        {
            case AdvertisementEntitlement:
            case Subscription:
            case Entitlement:
            {
                setPurchased(sku, false);
                break;
            }
            case Consumable:
            default:
                break;
        }

        if (revokeCallback != null)
            revokeCallback.onResult(sku, 0);
        
    }
    
    /**
     * Mirrors setPurchased: with a controller present, the ad sku counts as purchased while ads
     * are disabled; any other sku reads false when no flag was ever stored.
     */
    public boolean isPurchased(Sku sku)
    {
        if (getAdManager() != null && sku.getType().equals(SkuType.AdvertisementEntitlement)) {
            return !getAdManager().isAdsEnabled();
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        return prefs.getBoolean(sku.getSku(), false);
    }
}
