/*
 * Checks that the adapter supports the link-share extension method and that calling it logs
 * onCallExtMethod with the method's name.
 */
package com.welbelix.fusionsdkdemo;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ExtMethodTest extends DemoGame {

    @Test
    public void facebookLinkShareAnswersThroughTheExtensionCallback() {
        init();
        assertTrue(adapter().isSupportMethod("shareLinkFacebook"));
        adapter().callExtMethod(game, "shareLinkFacebook");
        awaitCallback("onCallExtMethod shareLinkFacebook");
    }
}
