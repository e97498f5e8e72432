/*
 * Callback asked about an http link the page opens, given its full URL.
 */
package com.jaltano.sdk.overseas.view.webview.iapi;

/**
 * An http link the page opens; true when it was handled.
 */
public interface BnWebHttpIntercept {
    boolean httpInterceptResult(String url);
}
