// Stand-in for the Play store's billing service: a store in this process that sells nothing by
// itself. It knows only the products, owned items and payment screen a test's own calls give it,
// so by default it answers "unpaid": no details, no owned items, no buy intent.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayBillingService extends IInAppBillingService.Stub {
    private final Map<String, String> products = new LinkedHashMap<String, String>();
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private PendingIntent paymentIntent;

    public void addProduct(String productId, String title, String price) {
        try {
            products.put(productId, new JSONObject().put("productId", productId).put("type", "inapp")
                    .put("title", title).put("description", title).put("price", price).toString());
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Marks an item owned with the purchase data (JSON with productId, purchaseToken) and its signature. */
    public void setOwned(String productId, String purchaseData, String signature) {
        owned.put(productId, new String[] { purchaseData, signature });
    }

    public boolean isOwned(String productId) {
        return owned.containsKey(productId);
    }

    /** The payment screen a buy intent opens; without one no buy intent is given. */
    public void setPaymentIntent(PendingIntent paymentIntent) {
        this.paymentIntent = paymentIntent;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        for (String id : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (products.containsKey(id))
                details.add(products.get(id));
        }
        Bundle result = response(0);
        result.putStringArrayList("DETAILS_LIST", details);
        return result;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        if (!products.containsKey(sku))
            return response(4);
        if (owned.containsKey(sku))
            return response(7);
        // The Play service builds its own payment screen; here a buy intent exists only once a
        // test sets one.
        if (paymentIntent == null)
            return response(3);
        Bundle result = response(0);
        result.putParcelable("BUY_INTENT", paymentIntent);
        return result;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (Map.Entry<String, String[]> e : owned.entrySet()) {
            items.add(e.getKey());
            data.add(e.getValue()[0]);
            signatures.add(e.getValue()[1]);
        }
        Bundle result = response(0);
        result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        result.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
        return result;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        for (Iterator<String[]> it = owned.values().iterator(); it.hasNext();) {
            try {
                if (new JSONObject(it.next()[0]).optString("purchaseToken").equals(purchaseToken)) {
                    it.remove();
                    return 0;
                }
            } catch (JSONException e) {
                // not a purchase this token can name
            }
        }
        return 8;
    }

    private static Bundle response(int code) {
        Bundle result = new Bundle();
        result.putInt("RESPONSE_CODE", code);
        return result;
    }
}
