// Stand-in for the ONE store IAP SDK (API v5), not the real library: only what the SDK calls. Purchases answer
// unpaid (user canceled) unless a test calls PurchaseClient.setNextPurchasePaidForTest(true).
package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class PurchaseClient {

    public interface ServiceConnectionListener {
        void onConnected();

        void onDisconnected();

        void onErrorNeedUpdateException();
    }

    public interface BillingSupportedListener {
        void onSuccess();

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryProductsListener {
        void onSuccess(List<ProductDetail> productDetails);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    public interface QueryPurchaseListener {
        void onSuccess(List<PurchaseData> purchaseDataList, String productType);

        void onError(IapResult result);

        void onErrorRemoteException();

        void onErrorSecurityException();

        void onErrorNeedUpdateException();
    }

    // The store's in-app products by id, and the purchases it holds as owned by purchase id; all clients
    // share them, as on one device.
    private static final Map<String, ProductDetail> catalogue = new LinkedHashMap<>();
    private static final Map<String, PurchaseData> owned = new LinkedHashMap<>();
    private static boolean nextPurchasePaid = false;

    /** For tests only: the store sells this in-app product, e.g. ("gem_1", "Gems", "1200"). */
    public static void addProductForTest(String productId, String title, String price) {
        catalogue.put(productId, new ProductDetail(productId, title, price));
    }

    /** For tests only: whether the next purchase flow ends paid. It applies to one flow. */
    public static void setNextPurchasePaidForTest(boolean paid) {
        nextPurchasePaid = paid;
    }

    private final Context context;
    private boolean connected = false;

    /**
     * Ignores publicKey, where the ONE store client uses it to verify each purchase's signature.
     */
    public PurchaseClient(Context context, String publicKey) {
        this.context = context;
    }

    /**
     * Does nothing, where ONE store starts installing or updating its service app.
     */
    public static void launchUpdateOrInstallFlow(Activity activity) {
    }

    private static void onMainThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * Always connects and calls onConnected on the main thread; the real client binds to the ONE
     * store service and can fail, for instance with onErrorNeedUpdateException.
     */
    public void connect(final ServiceConnectionListener listener) {
        connected = true;
        onMainThread(listener::onConnected);
    }

    public void terminate() {
        connected = false;
    }

    public void isBillingSupportedAsync(int apiVersion, final BillingSupportedListener listener) {
        onMainThread(connected ? listener::onSuccess : listener::onErrorRemoteException);
    }

    /** Unknown ids are left out of the answer; the catalogue holds in-app products only. */
    public void queryProductsAsync(int apiVersion, ArrayList<String> productIds, String productType, final QueryProductsListener listener) {
        final List<ProductDetail> found = new ArrayList<>();
        for (String productId : productIds) {
            if (IapEnum.ProductType.IN_APP.getType().equals(productType) && catalogue.containsKey(productId)) {
                found.add(catalogue.get(productId));
            }
        }
        onMainThread(connected ? () -> listener.onSuccess(found) : listener::onErrorRemoteException);
    }

    public void launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, final String productId, String productName,
                                        String productType, final String developerPayload, String gameUserId, boolean promotionApplicable,
                                        final PurchaseFlowListener listener) {
        final boolean paid = nextPurchasePaid;
        nextPurchasePaid = false;
        if (!connected) {
            onMainThread(listener::onErrorRemoteException);
            return;
        }
        // Opens no purchase screen and ignores activity and requestCode; ONE store shows its own
        // screen and answers only after the activity result reaches handlePurchaseData.
        onMainThread(() -> {
            if (!catalogue.containsKey(productId)) {
                listener.onError(IapResult.RESULT_ITEM_UNAVAILABLE);
                return;
            }
            for (PurchaseData purchaseData : owned.values()) {
                if (purchaseData.getProductId().equals(productId)) {
                    listener.onError(IapResult.RESULT_ITEM_ALREADY_OWNED);
                    return;
                }
            }
            if (!paid) {
                listener.onError(IapResult.RESULT_USER_CANCELED);
                return;
            }
            String purchaseId = UUID.randomUUID().toString().replace("-", "");
            // The purchase gets an empty signature, where ONE store signs the purchase JSON.
            PurchaseData purchaseData = new PurchaseData(new JSONObject(Map.of("orderId", "ONESTORE" + purchaseId.substring(0, 20).toUpperCase(),
                    "packageName", context.getPackageName(), "productId", productId, "purchaseTime", System.currentTimeMillis(),
                    "purchaseId", purchaseId, "developerPayload", developerPayload, "purchaseState", 0)).toString(), "");
            owned.put(purchaseId, purchaseData);
            listener.onSuccess(purchaseData);
        });
    }

    /** The stand-in answers the flow through its listener and starts no activity, so no result data is its own. */
    public boolean handlePurchaseData(Intent data) {
        return false;
    }

    public void queryPurchasesAsync(int apiVersion, final String productType, final QueryPurchaseListener listener) {
        final List<PurchaseData> purchases = new ArrayList<>();
        if (IapEnum.ProductType.IN_APP.getType().equals(productType)) {
            purchases.addAll(owned.values());
        }
        onMainThread(connected ? () -> listener.onSuccess(purchases, productType) : listener::onErrorRemoteException);
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        if (!connected) {
            onMainThread(listener::onErrorRemoteException);
        } else if (owned.remove(purchaseData.getPurchaseId()) != null) {
            onMainThread(() -> listener.onSuccess(purchaseData));
        } else {
            onMainThread(() -> listener.onError(IapResult.RESULT_ITEM_NOT_OWNED));
        }
    }
}
