// Stand-in for Google Play Billing 1.x, not the real library: only what the SDK calls. Purchases answer
// unpaid unless a test calls BillingClient.setNextPurchasePaidForTest(true).
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(int responseCode);

    void onBillingServiceDisconnected();
}
