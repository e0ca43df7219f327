/*
 * Under Robolectric, tests InAppBillingManager against a PlayBillingService that is bound in place
 * of the store's billing service. Each test gets a fresh RSA key pair, and the Base64 public key
 * goes to the manager. Purchases are stored as JSON signed with SHA1withRSA, so a test can mix
 * purchases signed with the matching key, another key or none. connect builds a manager over four
 * SKUs, one per SkuType, records grant and revoke callbacks, and idles the main looper so binding
 * and the first purchase check finish. A banner shown in a FrameLayout reveals whether the
 * ad-removal entitlement has hidden it.
 */
package com.obneren.framework.core.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;

import com.android.vending.billing.PlayBillingService;
import com.obneren.framework.core.advertisement.banner.BannerAdController;
import com.obneren.framework.core.callback.ResultCallback;
import com.obneren.framework.core.purchase.Sku;
import com.obneren.framework.core.purchase.SkuType;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InAppBillingManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Sku removeAds = new Sku("removeads", SkuType.AdvertisementEntitlement);
    private final Sku hdVideos = new Sku("hdvideos", SkuType.Entitlement);
    private final Sku coins = new Sku("coins", SkuType.Consumable);
    private final Sku monthly = new Sku("monthly", SkuType.Subscription);
    private final List<Sku> granted = new ArrayList<Sku>();
    private final List<Sku> revoked = new ArrayList<Sku>();
    private PlayBillingService store;
    private KeyPair keys;
    private String publicKey;
    private BannerAdController ads;
    private FrameLayout container;

    @Before
    public void setUp() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // A new pair per test means a signature made in one test cannot verify in another.
        keys = generator.generateKeyPair();
        // The X.509 encoding of the public key, in standard Base64.
        publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        store = newStore();
        ads = new BannerAdController(app);
        container = new FrameLayout(app);
        ads.show(container);
    }

    private PlayBillingService newStore() {
        PlayBillingService store = new PlayBillingService();
        for (String id : new String[] { "removeads", "hdvideos", "coins", "monthly" })
            store.addProduct(id, "Title " + id, "$0.99");
        // Robolectric hands this store to any bind whose intent has exactly this action and
        // package. Calling this again replaces the earlier store.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "BillingService"), store);
        return store;
    }

    private InAppBillingManager connect(String key) {
        InAppBillingManager manager = new InAppBillingManager(app, ads, key, new ArrayList<Sku>(Arrays.asList(removeAds, hdVideos, coins, monthly)));
        manager.setCallbacks(recorder(granted), recorder(revoked));
        // Binding completes on the main looper, so it must be idled before the manager is queried.
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    private static ResultCallback recorder(final List<Sku> list) {
        return new ResultCallback() {
            @Override
            public Object onResult(Object object, int extra) {
                // Only the Sku is recorded; the int extra is ignored.
                list.add((Sku) object);
                return null;
            }
        };
    }

    private String own(String sku, PrivateKey signer) throws Exception {
        // For "coins" the data is {"productId":"coins","purchaseToken":"token-coins"}. The
        // signature covers its UTF-8 bytes, and the data is returned so a test can reuse it as
        // purchase data in a result intent.
        String data = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(signer);
        signature.update(data.getBytes("UTF-8"));
        store.setOwned(sku, data, Base64.getEncoder().encodeToString(signature.sign()));
        return data;
    }

    @Test
    public void unpaidStoreGrantsNothingAndKeepsTheBanner() {
        InAppBillingManager manager = connect(publicKey);
        for (Sku sku : manager.getSkus())
            assertFalse(sku.getSku(), manager.isPurchased(sku));
        assertTrue(ads.isAdsEnabled());
        // One child means the banner is still in the container.
        assertEquals(1, container.getChildCount());
        // No payment intent has been given to this store, and purchase answers false.
        assertFalse(manager.purchase(Robolectric.buildActivity(Activity.class).setup().get(), hdVideos));
        assertTrue(granted.isEmpty());
    }

    @Test
    public void onlyPurchasesSignedWithTheKeyCount() throws Exception {
        own("removeads", keys.getPrivate());
        own("hdvideos", keys.getPrivate());
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        // Signed with an unrelated key, so this purchase fails verification.
        own("monthly", generator.generateKeyPair().getPrivate());

        InAppBillingManager manager = connect(publicKey);
        assertTrue(manager.isPurchased(hdVideos));
        assertFalse(manager.isPurchased(monthly));
        assertTrue(manager.isPurchased(removeAds));
        assertFalse(ads.isAdsEnabled());
        assertEquals(0, container.getChildCount());
        // Only the two purchases that verify are granted, and monthly is absent.
        assertEquals(Arrays.asList(removeAds, hdVideos), granted);
    }

    @Test
    public void withoutAKeyNothingVerifies() throws Exception {
        own("removeads", keys.getPrivate());
        own("hdvideos", keys.getPrivate());
        InAppBillingManager manager = connect("");
        assertFalse(manager.isPurchased(hdVideos));
        assertTrue(ads.isAdsEnabled());
        assertTrue(granted.isEmpty());
    }

    @Test
    public void buyIntentResultIsGrantedOnlyWhenTheStoreHoldsAVerifiedPurchase() throws Exception {
        InAppBillingManager manager = connect(publicKey);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        store.setPaymentIntent(PendingIntent.getActivity(app, 0, new Intent("pay"), PendingIntent.FLAG_IMMUTABLE));
        assertTrue(manager.purchase(activity, hdVideos));
        // The manager starts the store's payment intent for a result with request code 11368.
        assertEquals(11368, shadowOf(activity).getLastIntentSenderRequest().requestCode);

        Intent result = new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"hdvideos\",\"purchaseToken\":\"forged\"}");
        // The result is handled (true), but data with no valid purchase behind it in the store
        // grants nothing.
        assertTrue(manager.onActivityResult(11368, Activity.RESULT_OK, result));
        assertFalse(manager.isPurchased(hdVideos));

        result.putExtra("INAPP_PURCHASE_DATA", own("hdvideos", keys.getPrivate()));
        // A canceled result is handled but grants nothing, even though the store now holds a
        // verified purchase.
        assertTrue(manager.onActivityResult(11368, Activity.RESULT_CANCELED, result));
        assertFalse(manager.isPurchased(hdVideos));
        // Any other request code is not handled.
        assertFalse(manager.onActivityResult(1, Activity.RESULT_OK, result));
        assertTrue(manager.onActivityResult(11368, Activity.RESULT_OK, result));
        assertTrue(manager.isPurchased(hdVideos));
        // An owned entitlement cannot be bought again.
        assertFalse(manager.purchase(activity, hdVideos));
    }

    @Test
    public void verifiedConsumableIsConsumed() throws Exception {
        own("coins", keys.getPrivate());
        InAppBillingManager manager = connect(publicKey);
        // A verified consumable is granted and then consumed: the store no longer owns it and a
        // revoke follows, so it can be bought again.
        assertFalse(store.isOwned("coins"));
        assertEquals(Arrays.asList(coins), granted);
        assertEquals(Arrays.asList(coins), revoked);
        assertTrue(manager.canPurchase(coins));
    }

    @Test
    public void grantAndRevokePerSkuType() throws Exception {
        InAppBillingManager manager = connect(publicKey);
        for (Sku sku : Arrays.asList(hdVideos, monthly, removeAds)) {
            manager.grantPurchase(sku);
            assertTrue(sku.getSku(), manager.isPurchased(sku));
            assertFalse(manager.canPurchase(sku));
        }
        assertFalse(ads.isAdsEnabled());
        assertEquals(0, container.getChildCount());
        // Granting a consumable fires the grant callback but does not mark it purchased.
        manager.grantPurchase(coins);
        assertFalse(manager.isPurchased(coins));
        assertEquals(Arrays.asList(hdVideos, monthly, removeAds, coins), granted);

        manager.revokePurchase(removeAds);
        // Revoking removeAds re-enables ads but does not bring the banner back; show has to be
        // called again.
        assertTrue(ads.isAdsEnabled());
        ads.show(container);
        assertEquals(1, container.getChildCount());

        // A store that no longer lists an owned entitlement revokes it on the next connection.
        own("monthly", keys.getPrivate());
        // own wrote to the old store. newStore binds a fresh store that owns nothing, and its
        // return value is not kept. The next connection therefore finds no purchases, and the
        // checks through the first manager see hdVideos and monthly revoked.
        newStore();
        connect(publicKey);
        assertFalse(manager.isPurchased(hdVideos));
        assertFalse(manager.isPurchased(monthly));
        assertEquals(Arrays.asList(removeAds, hdVideos, monthly), revoked);
    }
}
