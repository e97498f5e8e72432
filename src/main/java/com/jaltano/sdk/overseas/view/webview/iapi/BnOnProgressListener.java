/*
 * Callbacks for a WebView page load: when a page starts, with its favicon; when it finishes; and
 * when a resource request fails with a WebResourceError.
 */
package com.jaltano.sdk.overseas.view.webview.iapi;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

/**
 * Loading progress of a web page.
 */
public interface BnOnProgressListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
}
