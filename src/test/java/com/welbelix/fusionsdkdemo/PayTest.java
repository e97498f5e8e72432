/*
 * Checks a purchase before and after login. A purchase before login must fail with 34002. After
 * login and the product query it must succeed, and the server's first order must be verified with
 * product_id gem60.
 */
package com.welbelix.fusionsdkdemo;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;

import org.junit.Test;

import testsupport.TestSupport;

public class PayTest extends DemoGame {

    @Test
    public void paidPurchaseIsVerifiedAndReachesTheGame() {
        // The store's product id is the package name followed by gem60, while the server records
        // gem60 alone.
        BillingClient.addProductForTest(game.getPackageName() + "gem60", "Gem Pack60", "₩1,200", "KRW");
        BillingClient.setNextPurchasePaidForTest(true);
        init();
        // Before login the products are not known yet: the purchase is refused.
        click("pay_sdk_btn");
        awaitCallback("onFailed 34002");
        login();
        // The pay button is pressed again only after the store's product query logged success.
        TestSupport.await(() -> callbacks("BNOS_SDK").contains("[Google Play] : queryProduct Success , Type : inApp(普通)"));
        click("pay_sdk_btn");
        awaitCallback("onPaySuccess");
        TestSupport.await(() -> "1".equals(server.orders().get(0).get("verified")));
        assertEquals("gem60", server.orders().get(0).get("product_id"));
    }
}
