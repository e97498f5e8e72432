// Stand-in for the ONE store IAP SDK (API v5), not the real library: only what the SDK calls. Purchases answer
// unpaid (user canceled) unless a test calls PurchaseClient.setNextPurchasePaidForTest(true).
package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseData {
    private final String originalJson;
    private final String signature;
    private final JSONObject parsedJson;

    PurchaseData(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
        try {
            this.parsedJson = new JSONObject(originalJson);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getOrderId() {
        return parsedJson.optString("orderId");
    }

    public String getPackageName() {
        return parsedJson.optString("packageName");
    }

    public String getProductId() {
        return parsedJson.optString("productId");
    }

    public String getPurchaseId() {
        return parsedJson.optString("purchaseId");
    }

    public String getDeveloperPayload() {
        return parsedJson.optString("developerPayload");
    }

    /** The stand-in holds no store key, so its purchases carry an empty signature. */
    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return originalJson;
    }
}
