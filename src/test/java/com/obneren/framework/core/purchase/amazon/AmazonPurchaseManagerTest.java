/*
 * Checks that AmazonPurchaseManager, run where no store app answers it, accepts a purchase call
 * yet grants no SKU and leaves banner ads on.
 */
package com.obneren.framework.core.purchase.amazon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.obneren.framework.core.advertisement.banner.BannerAdController;
import com.obneren.framework.core.purchase.Sku;
import com.obneren.framework.core.purchase.SkuType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AmazonPurchaseManagerTest {
    @Test
    public void withoutAnAmazonStoreNothingIsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        Sku hdVideos = new Sku("com.talrimex.weatherplus.unlockhdvideos", SkuType.Entitlement);
        // One SKU of each type is handed to the manager, so neither kind may come back as owned.
        Sku removeAds = new Sku("removeads", SkuType.AdvertisementEntitlement);
        BannerAdController ads = new BannerAdController(app);
        AmazonPurchaseManager manager = new AmazonPurchaseManager(app, ads, new ArrayList<Sku>(Arrays.asList(hdVideos, removeAds)));
        // Both callbacks are null, so the purchase flow must run with no one to notify.
        manager.setCallbacks(null, null);
        // true means the request was started, not that anything was bought, as the checks below
        // show.
        assertTrue(manager.purchase(Robolectric.buildActivity(Activity.class).setup().get(), hdVideos));
        // Runs whatever the manager posted to the main thread before ownership is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(manager.isPurchased(hdVideos));
        assertFalse(manager.isPurchased(removeAds));
        assertTrue(ads.isAdsEnabled());
    }
}
