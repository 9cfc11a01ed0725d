// Stand-in for Google Play Billing's SkuDetails: one queried sku (legacy API).
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {
    private final String sku;
    private final String originalJson;

    SkuDetails(String sku, String type) {
        this.sku = sku;
        this.originalJson = "{\"productId\":" + JSONObject.quote(sku) + ",\"type\":" + JSONObject.quote(type) + "}";
    }

    public String getSku() {
        return sku;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
