// Stand-in for the ONE store IAP SDK (API v5), not the real library: only what the SDK calls. Purchases answer
// unpaid (user canceled) unless a test calls PurchaseClient.setNextPurchasePaidForTest(true).
package com.onestore.iap.api;

public enum IapResult {
    RESULT_USER_CANCELED(1),
    RESULT_ITEM_UNAVAILABLE(4),
    RESULT_ITEM_ALREADY_OWNED(7),
    RESULT_ITEM_NOT_OWNED(8);

    private final int code;

    IapResult(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
