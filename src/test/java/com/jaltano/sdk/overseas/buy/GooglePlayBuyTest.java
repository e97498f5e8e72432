/*
 * Robolectric tests of the payment flow, run against a test backend server and a billing fake
 * whose products and purchase outcome each test sets up. Shared helpers log a guest in, build a
 * 16-key order, fetch the product list and run a buy; the other store tests use them too. Each
 * helper blocks on TestSupport.await until its callback fires. The tests check the code a buy
 * returns (32 paid, 33 failed, 34 cancelled), the orders the server records, and the local rows
 * and owned purchases left behind.
 */
package com.jaltano.sdk.overseas.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.buy.model.BuyModel;
import com.jaltano.sdk.overseas.common.util.RC4;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.iapi.ProductCallBack;
import com.jaltano.sdk.overseas.login.iapi.LoginEventListener;
import com.jaltano.sdk.overseas.login.manager.LoginManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import standin.BackendServer;
import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBuyTest {
    /**
     * Store product ids are this package name with the game's product id appended, e.g. PKG +
     * "gem60".
     */
    static final String PKG = "com.welbelix.fusionsdkdemo";

    /** A guest registers and the fusion server verifies it; onLoginRsp stores the access token. */
    static void login(Activity activity) throws Exception {
        // The login callback does nothing; idling the main looper runs whatever the login posted
        // before the listener below is set.
        BN_Platform.getInstance().login(activity, (code, data) -> { });
        ShadowLooper.idleMainLooper();
        String[] sid = new String[1];
        LoginManager.getInstance().setLoginCallback(new LoginEventListener() {
            @Override
            public void onLoginResult(int type, String s, String userName, String pass, String encryptedUid, String msg) {
                // The uid arrives encrypted and is RC4-decoded with TestSupport.PAY_SIGN before it
                // is stored for the later order queries.
                UserInfo.getInstance().setUid(RC4.decodeRC4(encryptedUid, TestSupport.PAY_SIGN));
                sid[0] = s;
            }

            @Override
            public void onLoginError(String error) {
                throw new AssertionError(error);
            }
        });
        // The guest registration fills sid through the listener above; any login error fails the
        // test.
        LoginManager.getInstance().autoRegister(false);
        TestSupport.await(() -> sid[0] != null);
        // The session id is posted to the server's loginVerify endpoint, and only the ext object
        // of the reply is passed to onLoginRsp.
        FormBody form = new FormBody.Builder().add("sid", sid[0]).add("extra", "").add("gameId", "101")
                .add("channelId", "1").add("appId", "1001").add("platformName", "bn").build();
        String reply = new OkHttpClient().newCall(new Request.Builder()
                .url(TestSupport.server().url() + "/api/fusion/loginVerify").post(form).build()).execute().body().string();
        int[] code = {-1};
        BN_Platform.getInstance().onLoginRsp(new JSONObject(reply).getJSONObject("ext").toString(), (c, d) -> code[0] = c);
        TestSupport.await(() -> code[0] != -1);
        assertEquals(7, code[0]);
    }

    /** The 16 keys a game fills, as SDKbingniaoAdapter.pay does. */
    static HashMap<String, Object> order(String productId) {
        HashMap<String, Object> order = new HashMap<>();
        // Keys and values alternate in one array; only product_id varies.
        String[] keys = {"cp_order_id", "cp1", "role_id", "r1", "role_name", "Hero", "role_level", "10", "vip_level", "0",
                "server_id", "1", "server_name", "S1", "amount", "1200", "currency", "KRW", "product_count", "1",
                "product_name", "Gem Pack60", "product_type", "60", "product_id", productId, "desc", "60 gems", "rate", "10",
                "notify_url", "http://127.0.0.1/notify"};
        // Stepping by 2 pairs each key with the entry after it, e.g. i = 0 puts cp_order_id ->
        // cp1; an odd-length array would throw here.
        for (int i = 0; i < keys.length; i += 2) order.put(keys[i], keys[i + 1]);
        return order;
    }

    static JSONArray productList(Activity activity) {
        // got holds either the product array or a "code msg" string. A failure makes the cast
        // below throw ClassCastException, which fails the test.
        Object[] got = new Object[1];
        BN_Platform.getInstance().getProductList(activity, new ProductCallBack() {
            @Override
            public void onSuccess(String symbol, String currencyCode, JSONArray products) {
                got[0] = products;
            }

            @Override
            public void onFail(int code, String msg) {
                got[0] = code + " " + msg;
            }
        });
        TestSupport.await(() -> got[0] != null);
        return (JSONArray) got[0];
    }

    static int buy(Activity activity, String productId) {
        // -1 marks "no result yet"; the await waits until the buy callback stores its code.
        int[] result = {-1};
        BN_Platform.getInstance().buy(activity, order(productId), (c, d) -> result[0] = c);
        TestSupport.await(() -> result[0] != -1);
        return result[0];
    }

    @Test
    public void productListAndPaidPurchaseVerifiedAtNotifyUrlConsumedAndRowsRemoved() throws Exception {
        BackendServer server = TestSupport.server();
        // The store's price text is ₩1,200; the product list must return it as the bare number
        // 1200, paired with the game's id gem60.
        BillingClient.addProductForTest(PKG + "gem60", "60 Gems", "\u20a91,200", "KRW");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        login(activity);

        assertEquals("[{\"cp_pid\":\"gem60\",\"ga_pid\":\"" + PKG + "gem60\",\"price\":\"1200\"}]", productList(activity).toString());

        // Only this next purchase is marked paid; without the flag the store leaves a buy unpaid.
        BillingClient.setNextPurchasePaidForTest(true);
        assertEquals(32, buy(activity, "gem60"));
        assertEquals("100", lastOrder(server).get("pay_type"));
        // Verification happens after the buy returns, so the test waits for it instead of
        // asserting at once.
        TestSupport.await(() -> "1".equals(lastOrder(server).get("verified")));
        String uid = UserInfo.getInstance().getUid();
        // Once the order is verified, the local rows for this uid are removed and the store
        // purchase is consumed, so nothing stays owned.
        TestSupport.await(() -> BuyModel.getInstance().queryGoogleOrderInfo("user_id", uid).isEmpty());
        assertTrue(BuyModel.getInstance().queryOrders(PKG + "gem60", 0, uid).isEmpty());
        TestSupport.await(() -> owned(activity).isEmpty());
    }

    @Test
    public void productTheStoreDoesNotSellFailsWith33AndFreesTheNextBuy() throws Exception {
        BillingClient.addProductForTest(PKG + "gem60", "60 Gems", "\u20a91,200", "KRW");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        login(activity);
        productList(activity);

        // gem300 was never added to the store, so its buy fails with 33.
        assertEquals(33, buy(activity, "gem300"));
        // The failed buy does not block this one; with no paid flag it ends cancelled.
        assertEquals(34, buy(activity, "gem60"));
    }

    @Test
    public void webPaySwitchOpensThePayPageInsteadOfAStoreOrder() throws Exception {
        BackendServer server = TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        login(activity);
        int orders = server.orders().size();
        int[] result = {-1};
        WebView page = openPayPage(activity, server, result);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(server.url() + "/index/web/?app_id=1001"));
        assertEquals(orders, server.orders().size());
        // Loading the page's close URL through the web view client ends the buy as cancelled.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "f23ed13e://pclose");
        assertEquals(34, result[0]);
    }

    @Test
    public void aPriceWithADecimalCommaKeepsItsDecimals() throws Exception {
        BillingClient.addProductForTest(PKG + "gem300", "300 Gems", "1.299,00 \u20ac", "EUR");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        login(activity);

        // With a dot for thousands and a comma for decimals, 1.299,00 € must come out as 1299.00,
        // decimals kept.
        assertTrue(productList(activity).toString().contains("\"ga_pid\":\"" + PKG + "gem300\",\"price\":\"1299.00\""));
    }

    @Test
    public void aPayPageWithoutItsOrderOrPayUrlFailsOnceAndCloses() throws Exception {
        BackendServer server = TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        login(activity);
        List<Integer> results = new ArrayList<>();
        HashMap<String, Object> order = order("gem60");
        // An empty product_name with web pay on makes the page open without its order or pay URL.
        order.put("product_name", "");
        server.setWebPay(true);
        BN_Platform.getInstance().buy(activity, order, (c, d) -> results.add(c));
        TestSupport.await(() -> !results.isEmpty());
        server.setWebPay(false);
        closePayPage(activity);
        // A page opened directly with an empty Bundle lacks both as well. The exact list below
        // shows each page reports 33 once and that closing adds no second result.
        BuyModel.showBuyView(activity, new Bundle(), (c, d) -> results.add(c));
        closePayPage(activity);

        assertEquals(Arrays.asList(33, 33), results);
    }

    /** The player closes the pay page left on screen. */
    static void closePayPage(Activity activity) {
        // Idling before and after lets the pending fragment transactions run, so dismiss finds the
        // fragment and its removal has taken effect when checked.
        ShadowLooper.idleMainLooper();
        ((DialogFragment) activity.getFragmentManager().findFragmentByTag("buyView")).dismiss();
        ShadowLooper.idleMainLooper();
        assertNull(activity.getFragmentManager().findFragmentByTag("buyView"));
    }

    /** A timer left running reloads the pay page, which hands the web view its headers anew. */
    @Test
    public void thePayPageTimeoutEndsWithItsLoadAndWithThePage() throws Exception {
        BackendServer server = TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TestSupport.initSdk(activity);
        login(activity);
        int[] result = {-1};
        WebView page = openPayPage(activity, server, result);
        WebViewClient client = shadowOf(page).getWebViewClient();
        String url = shadowOf(page).getLastLoadedUrl();
        Map<String, String> headers = shadowOf(page).getLastAdditionalHttpHeaders();

        // The page redirects once, then loads.
        client.onPageStarted(page, url, null);
        // A redirect gives two starts but only one finish; the 11 seconds that follow must not
        // trigger a reload.
        client.onPageStarted(page, url + "&step=2", null);
        client.onPageFinished(page, url + "&step=2");
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        // assertSame on the same map shows no reload ran during those 11 seconds.
        assertSame(headers, shadowOf(page).getLastAdditionalHttpHeaders());

        // The player closes the page while it loads.
        client.onPageStarted(page, url, null);
        // Closing mid-load must report 34 and stop its timer too, so the next 11 seconds pass with
        // no reload.
        client.shouldOverrideUrlLoading(page, "f23ed13e://pclose");
        ShadowLooper.idleMainLooper(11, TimeUnit.SECONDS);
        assertEquals(34, result[0]);
        assertSame(headers, shadowOf(page).getLastAdditionalHttpHeaders());
    }

    /** Buys gem60 with the web pay switch on and returns the pay page's web view. */
    static WebView openPayPage(Activity activity, BackendServer server, int[] result) {
        server.setWebPay(true);
        BN_Platform.getInstance().buy(activity, order("gem60"), (c, d) -> result[0] = c);
        // The buy shows the page in a dialog fragment tagged buyView. The test waits for it, then
        // turns web pay off so later buys go to the store.
        TestSupport.await(() -> activity.getFragmentManager().findFragmentByTag("buyView") != null);
        server.setWebPay(false);
        ShadowLooper.idleMainLooper();
        return find(((DialogFragment) activity.getFragmentManager().findFragmentByTag("buyView")).getDialog()
                .getWindow().getDecorView());
    }

    static WebView find(View view) {
        // Depth-first search of the view tree; returns the first WebView found, or null if there
        // is none.
        if (view instanceof WebView) return (WebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static Map<String, String> lastOrder(BackendServer server) {
        List<Map<String, String>> orders = server.orders();
        // The newest order is the last one recorded; an empty list throws
        // IndexOutOfBoundsException.
        return orders.get(orders.size() - 1);
    }

    static List<Purchase> owned(Activity activity) {
        // A fresh client lists the in-app purchases still owned; an empty list means every one was
        // consumed.
        return BillingClient.newBuilder(activity).build().queryPurchases("inapp").getPurchasesList();
    }
}
