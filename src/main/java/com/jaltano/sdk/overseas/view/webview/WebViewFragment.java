/*
 * Shows a full-screen dialog that loads the url from its arguments bundle into a BaseWebView, with
 * a NavBarView on top and a centred spinner until the page is mostly loaded. The fragment
 * registers itself as BaseWebView's progress, close and HTTP listener, so redirected urls are
 * reloaded here with fresh headers and close requests dismiss the dialog. A JavaScript object
 * bound to the BuyManager singleton is exposed to the page under the name "android".
 */
package com.jaltano.sdk.overseas.view.webview;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaltano.sdk.overseas.buy.iapi.BuyInterface;
import com.jaltano.sdk.overseas.buy.manager.BuyManager;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.manager.BaseDialog;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

public class WebViewFragment extends BaseDialog implements View.OnClickListener,
        BaseWebView.OnBnInterceptListener,
        BaseWebView.OnHttpInterceptListener,
        BaseWebView.OnProgressListener {

    private View rootView;
    private RelativeLayout layout_fragment;
    private FrameLayout frameLayout;
    private WebView webView;
    private NavBarView navBarView;
    private BaseWebView baseWebView;
    private String productName;
    private String amount;
    private String url;
    private ProgressBar progressBar;
    private long time;

    public WebViewFragment() {
    }

    @Override
    protected int getLayoutResId() {
        return UIManager.getLayout(getActivity(), "bn_os_fragment_container");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Any failure while building the view dismisses the dialog, shows the load-failure text
        // and reports the error, then returns whatever rootView holds, possibly null.
        try {
            if (rootView == null) {
                // Caching the root means a later onCreateView call returns the same tree, WebView
                // and history included, instead of loading the url again.
                rootView = super.onCreateView(inflater, container, savedInstanceState);
                initView();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            dismiss();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return rootView;
    }

    public void initView() {
        layout_fragment = (RelativeLayout) rootView.findViewById(UIManager.getID(getActivity(), "bn_os_layout_fragment"));
        frameLayout = (FrameLayout) rootView.findViewById(UIManager.getID(getActivity
                (), "bn_os_frameLayout"));

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIManager
                .dip2px(getActivity(), 50), UIManager.dip2px(getActivity(), 50));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
        progressBar.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        layout_fragment.setLayoutParams(params);
        layout_fragment.addView(progressBar);

        initData();
    }

    public void initData() {
        // The spinner is shown before the url check, so with an empty url it stays visible and no
        // WebView or nav bar is created.
        showProgress(View.VISIBLE);

        url = getBundleInfo().getString("url");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // All three listeners are set before the first loadUrl, so no callback from the initial
        // load is missed.
        baseWebView = new BaseWebView(getActivity(), "full_screen");
        baseWebView.setOnProgressListener(this);
        baseWebView.setOnBnInterceptListener(this);
        baseWebView.setOnHttpInterceptListener(this);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = baseWebView.getWebView();
        webView.setLayoutParams(layoutParams);

        BuyInterface buyInter = new BuyInterface();
        buyInter.setBuyApiInterface(BuyManager.getInstance());
        // Registered before loadUrl, so the first page can already call the "android" object.
        webView.addJavascriptInterface(buyInter, "android");

        // An empty type gives the full bar; its close button and back-with-no-history both end in
        // interceptClose, which dismisses this dialog.
        navBarView = new NavBarView(getActivity(), "", webView, this);

        frameLayout.addView(navBarView);

        webView.loadUrl(url, baseWebView.getHeaders(""));
    }

    @Override
    public void interceptHttp(String url) {
        webView.loadUrl(url, baseWebView.getHeaders(""));
    }

    @Override
    public void interceptClose(int webViewType) {
        dismiss();
    }

    @Override
    public void interceptGo(String url, String payUrl) {
        // Unlike interceptHttp, the headers are built from payUrl rather than from an empty
        // string.
        webView.loadUrl(url, baseWebView.getHeaders(payUrl));
    }


    public void showProgress(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Above 60 percent the title is copied and the spinner hidden; this repeats on every later
        // progress step, so the title follows the page as it finishes.
        if (newProgress > 60) {
            navBarView.setWebViewTitle(view.getTitle());
            showProgress(View.GONE);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
        String url = webView.getUrl();
        String urlInfo = this.url;
        if (this.url.contains("?")) {
            urlInfo = this.url.substring(0, this.url.indexOf("?")) + "/" + this.url.substring(this.url.indexOf("?"));
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.equals(urlInfo) || url.equals(urlInfo + "/")) {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // the web view is never created when the url is empty
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
