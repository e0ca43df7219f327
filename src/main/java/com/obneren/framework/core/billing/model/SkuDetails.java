/*
 * Holds one product entry from the billing service's details list, parsed from its raw JSON text,
 * which toString keeps.
 */
package com.obneren.framework.core.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemType;
    String productId;
    String type;
    String price;
    String title;
    String description;
    String json;
    
    public SkuDetails(String json) throws JSONException {
        // The one-argument form sets the item type to "inapp", the type the manager queries.
        this("inapp", json);
    }

    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        
        // Invalid JSON throws JSONException, which querySkuDetails catches to skip the entry.
        // optString turns a missing field into an empty string, so the getters never return null.
        JSONObject o = new JSONObject(this.json);
        this.productId = o.optString("productId");
        this.type = o.optString("type");
        this.price = o.optString("price");
        this.title = o.optString("title");
        this.description = o.optString("description");
    }
    
    public String getProductId() { return productId; }
    public String getPrice() { return price; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }    
}
