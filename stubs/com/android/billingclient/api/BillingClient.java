// Stand-in for Google Play Billing 1.x, not the real library: only what the SDK calls. Purchases answer
// unpaid (USER_CANCELED) unless a test calls BillingClient.setNextPurchasePaidForTest(true).
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class BillingClient {

    public @interface BillingResponse {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
    }

    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
        String IN_APP_ITEMS_ON_VR = "inAppItemsOnVr";
    }

    // The store's in-app products by sku, and the purchases it holds as owned by token; all clients
    // share them, as on one device.
    private static final Map<String, SkuDetails> catalogue = new LinkedHashMap<>();
    private static final Map<String, Purchase> owned = new LinkedHashMap<>();
    private static boolean nextPurchasePaid = false;

    /** For tests only: the store sells this in-app product, e.g. ("gem_1", "Gems", "₩1,200", "KRW"). */
    public static void addProductForTest(String sku, String title, String price, String currencyCode) {
        catalogue.put(sku, new SkuDetails(sku, title, price, currencyCode));
    }

    /** For tests only: whether the next billing flow ends paid. It applies to one flow. */
    public static void setNextPurchasePaidForTest(boolean paid) {
        nextPurchasePaid = paid;
    }

    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        // Reports OK on the main thread without binding to any service, so setup never fails and
        // onBillingServiceDisconnected is never called; the real client connects to the Play Store
        // and can report errors such as BILLING_UNAVAILABLE.
        onMainThread(() -> stateListener.onBillingSetupFinished(BillingResponse.OK));
    }

    public int isFeatureSupported(String feature) {
        // Answers OK for every feature name, where the real client reports FEATURE_NOT_SUPPORTED
        // for features the device's store lacks.
        return BillingResponse.OK;
    }

    /** Unknown skus are left out of the answer, as the store does; the catalogue holds in-app products only. */
    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener responseListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            if (SkuType.INAPP.equals(params.skuType) && catalogue.containsKey(sku)) {
                found.add(catalogue.get(sku));
            }
        }
        onMainThread(() -> responseListener.onSkuDetailsResponse(BillingResponse.OK, found));
    }

    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        final String sku = params.skuDetails.getSku();
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        // Ignores the activity and shows no purchase screen; the real client opens the Play
        // purchase UI on it and reports the result to the listener later.
        onMainThread(() -> {
            for (Purchase purchase : owned.values()) {
                if (purchase.getSku().equals(sku)) {
                    listener.onPurchasesUpdated(BillingResponse.ITEM_ALREADY_OWNED, null);
                    return;
                }
            }
            if (!paid) {
                listener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                return;
            }
            Random random = new Random();
            String orderId = String.format("GPA.%04d-%04d-%04d-%05d", random.nextInt(10000), random.nextInt(10000), random.nextInt(10000), random.nextInt(100000));
            String token = UUID.randomUUID().toString().replace("-", "");
            Purchase purchase = new Purchase(new JSONObject(Map.of("orderId", orderId, "packageName", context.getPackageName(), "productId", sku,
                    "purchaseTime", System.currentTimeMillis(), "purchaseState", 0, "purchaseToken", token)).toString(), "");
            owned.put(token, purchase);
            listener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
        });
        return BillingResponse.OK;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        List<Purchase> purchases = new ArrayList<>();
        if (SkuType.INAPP.equals(skuType)) {
            purchases.addAll(owned.values());
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, purchases);
    }

    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener consumeListener) {
        final int responseCode = owned.remove(purchaseToken) != null ? BillingResponse.OK : BillingResponse.DEVELOPER_ERROR;
        onMainThread(() -> consumeListener.onConsumeResponse(responseCode, purchaseToken));
    }
}
