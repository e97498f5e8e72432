/*
 * Tests restoring a purchase the game never heard about. A buy ends cancelled while a stale order
 * row already exists. The store then takes payment through a separate billing client.
 * restorePurchases must verify that purchase against the cancelled buy's order, consume it and
 * clear every local row, the stale one included. The helpers and PKG come from GooglePlayBuyTest.
 */
package com.jaltano.sdk.overseas.buy;

import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.PKG;
import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.buy;
import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.lastOrder;
import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.login;
import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.owned;
import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.productList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetailsParams;
import com.jaltano.sdk.overseas.buy.manager.GooglePlayPayManager;
import com.jaltano.sdk.overseas.buy.model.BuyModel;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.database.buy.RequestOrderDao;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayRestoreTest {

    @Test
    public void cancelledBuyWhoseStorePaymentWentThroughIsRestoredAndOldOrdersDropped() throws Exception {
        BackendServer server = TestSupport.server();
        BillingClient.addProductForTest(PKG + "gem60", "60 Gems", "\u20a91,200", "KRW");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        login(activity);
        // The login starts the timer that retries the restore.
        java.lang.reflect.Field retryTimer = StatisticsUploader.class.getDeclaredField("retryTimer");
        // retryTimer is private, so it is read by reflection; a non-null value shows the login
        // started it.
        retryTimer.setAccessible(true);
        assertNotNull(retryTimer.get(StatisticsUploader.getInstance()));
        productList(activity);
        String uid = UserInfo.getInstance().getUid();
        // An order left from a session four days ago.
        new RequestOrderDao(activity).insertOrder(0, uid, PKG + "gem60", "BN-old", "", TimeUtil.unixTime() - 4 * 86400);

        // The stale row inserted above is dated 4 * 86400 = 345600 seconds back. This buy ends
        // cancelled and adds a second row for the same uid and product.
        assertEquals(34, buy(activity, "gem60"));
        String orderSn = lastOrder(server).get("order_sn");
        assertEquals(2, BuyModel.getInstance().queryOrders(PKG + "gem60", 0, uid).size());

        // The store takes the payment after all, but the game never hears of it.
        BillingClient store = BillingClient.newBuilder(activity).setListener((code, purchases) -> { }).build();
        // A separate client, whose listener ignores the result, buys the product directly.
        store.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(List.of(PKG + "gem60")).setType("inapp").build(),
                (code, details) -> {
                    // The paid flag is set inside the details callback, right before the purchase
                    // is launched.
                    BillingClient.setNextPurchasePaidForTest(true);
                    store.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details.get(0)).build());
                });
        TestSupport.await(() -> owned(activity).size() == 1);

        GooglePlayPayManager.getInstance().restorePurchases(true);
        TestSupport.await(() -> owned(activity).isEmpty());
        // The restored payment is credited to the cancelled buy's order_sn, and that order is now
        // verified.
        assertEquals(orderSn, lastOrder(server).get("order_sn"));
        assertEquals("1", lastOrder(server).get("verified"));
        assertTrue(BuyModel.getInstance().queryGoogleOrderInfo("user_id", uid).isEmpty());
        // Both rows are gone, including the four-day-old one.
        assertTrue(BuyModel.getInstance().queryOrders(PKG + "gem60", 0, uid).isEmpty());
    }

}
