/*
 * Runs the same purchase flow through PurchaseClient's store instead of Google Play billing;
 * @Before selects it with application meta-data. One test buys, verifies and consumes a product.
 * The other buys against an order id the server never issued and checks that each failed
 * verification raises the stored retry count. The helpers come from GooglePlayBuyTest.
 */
package com.jaltano.sdk.overseas.buy;

import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.PKG;
import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.buy;
import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.lastOrder;
import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.login;
import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.order;
import static com.jaltano.sdk.overseas.buy.GooglePlayBuyTest.productList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.jaltano.sdk.overseas.buy.manager.OneStoreManager;
import com.jaltano.sdk.overseas.buy.model.BuyModel;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.onestore.iap.api.PurchaseClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class OneStoreBuyTest {

    /** The store is chosen by the BN_SDK_PLAYMENT_TYPE meta-data, which SdkInfo reads once per JVM. */
    @Before
    public void chooseOneStore() {
        // "false" for BN_SDK_PLAYMENT_TYPE selects PurchaseClient; setting it before each test
        // keeps it in place whenever the single read happens.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(PKG)
                .applicationInfo.metaData.putString("BN_SDK_PLAYMENT_TYPE", "false");
        // Unlike the billing fake, the price here is already the bare 1200.
        PurchaseClient.addProductForTest(PKG + "gem60", "60 Gems", "1200");
    }

    @Test
    public void productListAndPaidPurchaseVerifiedAt104AndConsumed() throws Exception {
        BackendServer server = TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        login(activity);

        assertEquals("[{\"cp_pid\":\"gem60\",\"ga_pid\":\"" + PKG + "gem60\",\"price\":\"1200\"}]", productList(activity).toString());

        PurchaseClient.setNextPurchasePaidForTest(true);
        assertEquals(32, buy(activity, "gem60"));
        // This store's orders are recorded with pay_type 104.
        assertEquals("104", lastOrder(server).get("pay_type"));
        // Only /api/response/104 takes the purchase id as the receipt.
        TestSupport.await(() -> "1".equals(lastOrder(server).get("verified")));
        String uid = UserInfo.getInstance().getUid();
        // After verification, this store's local rows for the uid are deleted.
        TestSupport.await(() -> BuyModel.getInstance().queryOneStoreOrderInfo("user_id", uid).isEmpty());
        assertTrue(BuyModel.getInstance().queryOrders(PKG + "gem60", 0, uid).isEmpty());
        // Consumed, so the store lets it be bought again; unpaid, that buy is cancelled.
        assertEquals(34, buy(activity, "gem60"));
    }

    @Test
    public void purchaseForAnOrderTheServerDoesNotKnowFailsVerificationAndEachResendCountsARetry() throws Exception {
        TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        login(activity);

        PurchaseClient.setNextPurchasePaidForTest(true);
        int[] result = {-1};
        // Calling the manager directly lets the test pass an order id the server never issued.
        OneStoreManager.getInstance().purchase(activity, "BN-unknown", PKG + "gem60", order("gem60"), (c, d) -> result[0] = c);
        TestSupport.await(() -> result[0] != -1);
        // The store payment itself succeeds, so the buy still reports 32 even though verification
        // later fails.
        assertEquals(32, result[0]);
        TestSupport.await(() -> retries("BN-unknown") == 1);

        // A restore resends the stored purchase, and the failed resend raises the count to 2.
        OneStoreManager.getInstance().restorePurchases(true);
        TestSupport.await(() -> retries("BN-unknown") == 2);
    }

    static int retries(String orderId) {
        // Reads the number column of the first matching row; it throws if no row matches.
        return (Integer) BuyModel.getInstance().queryOneStoreOrderInfo("order_id", orderId).get(0).get("number");
    }
}
