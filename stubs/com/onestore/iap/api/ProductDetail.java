// Stand-in for the ONE store IAP SDK (API v5), not the real library: only what the SDK calls. Purchases answer
// unpaid (user canceled) unless a test calls PurchaseClient.setNextPurchasePaidForTest(true).
package com.onestore.iap.api;

public class ProductDetail {
    private final String productId;
    private final String title;
    private final String price;

    ProductDetail(String productId, String title, String price) {
        this.productId = productId;
        this.title = title;
        this.price = price;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "ProductDetail{productId=" + productId + ", title=" + title + ", price=" + price + "}";
    }
}
