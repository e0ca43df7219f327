package com.obneren.framework.core.billing.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    String itemType;
    String json;
    String signature;
    String token;

    public Purchase(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        this.signature = signature;

        JSONObject o = new JSONObject(this.json);
        this.token = o.optString("purchaseToken");
    }

    public String getToken() { return token; }
}
