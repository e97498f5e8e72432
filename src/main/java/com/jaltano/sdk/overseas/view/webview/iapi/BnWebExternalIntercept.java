/*
 * Callback for a page link that belongs to another app, given its external name and its full URL.
 */
package com.jaltano.sdk.overseas.view.webview.iapi;

/**
 * A link that opens another app (externalName "weixin" or "unknown").
 */
public interface BnWebExternalIntercept {
    void externalInterceptResult(String externalName, String url);
}
