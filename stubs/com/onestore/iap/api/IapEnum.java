// Stand-in for the ONE store IAP SDK (API v5), not the real library: only what the SDK calls. Purchases answer
// unpaid (user canceled) unless a test calls PurchaseClient.setNextPurchasePaidForTest(true).
package com.onestore.iap.api;

public class IapEnum {
    public enum ProductType {
        IN_APP("inapp"),
        AUTO("auto");

        private final String type;

        ProductType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }
    }
}
