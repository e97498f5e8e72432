// Stand-in for Google Play Billing 1.x, not the real library: only what the SDK calls. Purchases answer
// unpaid unless a test calls BillingClient.setNextPurchasePaidForTest(true).
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String title;
    private final String price;
    private final String priceCurrencyCode;

    /**
     * The real SkuDetails parses store JSON; this stub takes four fields directly.
     */
    SkuDetails(String sku, String title, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.title = title;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
