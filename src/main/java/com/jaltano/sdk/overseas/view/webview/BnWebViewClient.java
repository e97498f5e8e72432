/*
 * Decides for each navigation whether the WebView loads it or BaseWebView handles it, and relays
 * page start, finish and error events to a BnOnProgressListener. The four collaborators are set
 * after construction. Each route is taken only when its collaborator is set; otherwise the URL
 * falls through to later branches or to default loading. SSL certificate errors always cancel the
 * load.
 */
package com.jaltano.sdk.overseas.view.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltano.sdk.overseas.view.webview.iapi.BnOnProgressListener;
import com.jaltano.sdk.overseas.view.webview.iapi.BnWebExternalIntercept;
import com.jaltano.sdk.overseas.view.webview.iapi.BnWebHttpIntercept;
import com.jaltano.sdk.overseas.view.webview.iapi.BnWebIntercept;

public class BnWebViewClient extends WebViewClient {

    private BnWebIntercept bnWebIntercept;
    private BnWebExternalIntercept bnWebExternalIntercept;
    private BnWebHttpIntercept bnWebHttpIntercept;
    private BnOnProgressListener bnOnProgressListener;

    private Context context;

    public BnWebViewClient(Context context){
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if(!TextUtils.isEmpty(url)) {
            String[] data = url.split("://|/");
            if (data != null && data.length > 1) {
                // The INTERCEPT scheme hands the segments to interceptResult; weixin hands the
                // full URL to the external handler.
                if (data[0].equals(BnConstant.INTERCEPT) && bnWebIntercept != null) {
                    bnWebIntercept.interceptResult(data);
                    return true;
                } else if (data[0].equals(BnConstant.WEIXIN) && bnWebExternalIntercept != null) {
                    bnWebExternalIntercept.externalInterceptResult(BnConstant.WEIXIN, url);
                    return true;
                } else if (data[0].equals(BnConstant.HTTPS) || data[0].equals(BnConstant.HTTP)) {
                    // http and https return the handler's answer; with no http handler they fall
                    // through to the unknown route below.
                    if (bnWebHttpIntercept != null)
                        return bnWebHttpIntercept.httpInterceptResult(url);
                }
            }
            // Every non-empty URL not consumed above, including one-segment URLs such as
            // "mailto:x", is offered to the external handler as UNKNOWN.
            if (bnWebExternalIntercept != null) {
                bnWebExternalIntercept.externalInterceptResult(BnConstant.UNKNOWN, url);
                return true;
            }
        }
        // Only empty URLs, or URLs that found no handler set, reach the default behavior.
        return super.shouldOverrideUrlLoading(view, url);
    }

    @Nullable
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }



    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public void onLoadResource(WebView view, String url) {

    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (bnOnProgressListener != null) {
            bnOnProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (bnOnProgressListener != null) {
            bnOnProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        if (bnOnProgressListener != null) {
            bnOnProgressListener.onReceivedError(view, request, error);
        }
    }

    @Override
    public void onReceivedSslError(android.webkit.WebView view, SslErrorHandler handler, SslError error) {
        // 证书校验失败时取消加载
        handler.cancel();
    }
    public void setBnWebIntercept(BnWebIntercept bnWebIntercept) {
        this.bnWebIntercept = bnWebIntercept;
    }

    public void setBnWebExternalIntercept(BnWebExternalIntercept bnWebExternalIntercept) {
        this.bnWebExternalIntercept = bnWebExternalIntercept;
    }

    public void setBnWebHttpIntercept(BnWebHttpIntercept bnWebHttpIntercept) {
        this.bnWebHttpIntercept = bnWebHttpIntercept;
    }

    public void setBnOnProgressListener(BnOnProgressListener bnOnProgressListener) {
        this.bnOnProgressListener = bnOnProgressListener;
    }
}
