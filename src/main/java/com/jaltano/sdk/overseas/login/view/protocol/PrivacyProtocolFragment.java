/*
 * Shows the privacy-policy page inside a login child fragment, falling back to a bundled local
 * copy when the remote page does not load. onCreateView builds the view tree once, centres a
 * spinner, builds the remote URL from SDKManager's app ID, game version, SDK version and game ID,
 * and loads it in a BaseWebView that reports progress and intercepted navigation back to this
 * fragment. A ten-second timer starts with the load. onPageFinished cancels it; if it fires first,
 * it calls onReceivedError, which swaps in an asset page in one of three languages. The url,
 * webView, webViewContainer, handler and timeoutTask fields are shared by these callbacks, and
 * onDestroy cancels the timer and destroys the WebView.
 */
package com.jaltano.sdk.overseas.login.view.protocol;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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
import com.jaltano.sdk.overseas.common.device.AndroidOSInfo;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.network.ServerUrls;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;
import com.jaltano.sdk.overseas.view.webview.BaseWebView;

public final class PrivacyProtocolFragment extends LoginChildFragment implements View.OnClickListener, BaseWebView.OnBnInterceptListener, BaseWebView.OnHttpInterceptListener, BaseWebView.OnProgressListener {
    /**
     * The WebView owned by webViewContainer; both the fallback page and intercepted links are
     * loaded into it.
     */
    WebView webView;
    private View rootView;
    private RelativeLayout layoutFragment;
    private FrameLayout frameLayout;
    private ProgressBar progressBar;//进度圈
    private BaseWebView webViewContainer;
    /**
     * Remote URL built by the last load; onReceivedError compares the current page against it, and
     * while it is still null that comparison throws and is caught there.
     */
    private String url;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, so
     * the timeout runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Replaced on every load, so only the most recent timer can be cancelled by onPageFinished or
     * onDestroy.
     */
    private Runnable timeoutTask;
    /**
     * getLanguageCode keeps the last entry found, so order decides ties: a string containing both
     * "en" and "ko" gives "ko".
     */
    private String[] languages = new String[]{"en", "zh", "ko"};

    /**
     * Resolves the container layout by name through UIManager; onCreateView does the same lookup
     * inline.
     */
    private int getLayoutId() {
        return UIManager.getLayout(getActivity(), "bn_os_fragment_container");
    }

    /**
     * Any failure during setup shows the loading-failed toast and uploads the error, and rootView
     * is still returned, null if inflation itself failed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // When the view is created again, the cached tree and its loaded WebView are returned
            // as they are, with no reload and no new timer.
            if (rootView == null) {
                // Inflated with a null parent, so the fragment manager attaches it to the
                // container afterwards.
                rootView = inflater.inflate(UIManager.getLayout(getActivity(), "bn_os_fragment_container"), null);

                //初始化进度组件
                layoutFragment = (RelativeLayout) rootView.findViewById(UIManager.getID(getActivity(), "bn_os_layout_fragment"));
                frameLayout = (FrameLayout) rootView.findViewById(UIManager.getID(getActivity(), "bn_os_frameLayout"));
                // The spinner is 50dp square, converted to pixels, and centred both ways inside
                // layoutFragment.
                RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(UIManager.dip2px(getActivity(), 50.0F), UIManager.dip2px(getActivity(), 50.0F));
                progressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
                progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
                progressBar.setLayoutParams(progressBarParams);
                // One MATCH_PARENT params object is shared by the frame and the outer layout; the
                // spinner goes into the outer layout and the WebView into the frame.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                frameLayout.setLayoutParams(params);
                layoutFragment.setLayoutParams(params);
                layoutFragment.addView(progressBar);
                //加载进度
                setProgressVisible(View.VISIBLE);
                // Values are appended as they are, with no encoding, giving for example
                // privacyUrl?app_id=A&game_version=G&sdk_version=S&game_id=I.
                url = ServerUrls.ApiUrls.privacyUrl + "?app_id=" + SDKManager.getInstance().getAppID() + "&game_version=" + SDKManager.getInstance().getGameVersion() + "&sdk_version=" + SDKManager.getInstance().getSDKVersion() + "&game_id=" + SDKManager.getInstance().getGameID();
                webViewContainer = new BaseWebView(getActivity(), "full_screen");
                // Page text is drawn at 70 percent of its normal size.
                webViewContainer.getWebView().getSettings().setTextZoom(70);
                // Progress events drive the spinner; the intercept listeners send page navigation
                // to interceptGo, interceptClose and interceptHttp.
                webViewContainer.setOnProgressListener(this);
                // 设置WebView拦截
                webViewContainer.setOnBnInterceptListener(this);
                webViewContainer.setOnHttpInterceptListener(this);
                RelativeLayout.LayoutParams layoutParams = new
                        RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                webView = webViewContainer.getWebView();
                webView.setLayoutParams(layoutParams);
                //注入js
                BuyInterface buyInterface = new BuyInterface();
                // The BuyInterface, backed by the BuyManager singleton, is visible to page scripts
                // as the object named android.
                buyInterface.setBuyApiInterface(BuyManager.getInstance());
                webView.addJavascriptInterface(buyInterface, "android");

                frameLayout.addView(webView);
                // The listeners and the script object must be set before this load starts, or the
                // first page would run without them.
                webView.loadUrl(url, webViewContainer.getHeaders(""));

                // Passes null request and error; onReceivedError reads only the view, so the nulls
                // do no harm.
                timeoutTask = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            onReceivedError(webView, null, null);
                        } catch (Throwable e) {
                            e.printStackTrace();
                            StatisticsUploader.getInstance().uploadErrorInfo(e);
                        }
                    }
                };
                // 1000 * 10 = 10,000 ms before the fallback check runs.
                handler.postDelayed(timeoutTask, 1000 * 10);
            }
        } catch (Throwable e) {
            e.printStackTrace();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return rootView;
    }

    /**
     * Repeats the setup on an already inflated rootView. Each call adds another spinner and
     * WebView and overwrites webView and timeoutTask, so an earlier timer can no longer be
     * cancelled.
     */
    private void initViews() {
        //初始化进度组件
        layoutFragment = (RelativeLayout) rootView.findViewById(UIManager.getID(getActivity(), "bn_os_layout_fragment"));
        frameLayout = (FrameLayout) rootView.findViewById(UIManager.getID(getActivity(), "bn_os_frameLayout"));
        RelativeLayout.LayoutParams progressBarParams = new RelativeLayout.LayoutParams(UIManager.dip2px(getActivity(), 50.0F), UIManager.dip2px(getActivity(), 50.0F));
        progressBarParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressBarParams.addRule(RelativeLayout.CENTER_VERTICAL);
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
        progressBar.setLayoutParams(progressBarParams);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(params);
        layoutFragment.setLayoutParams(params);
        layoutFragment.addView(progressBar);
        //加载进度
        setProgressVisible(View.VISIBLE);
        url = ServerUrls.ApiUrls.privacyUrl + "?app_id=" + SDKManager.getInstance().getAppID() + "&game_version=" + SDKManager.getInstance().getGameVersion() + "&sdk_version=" + SDKManager.getInstance().getSDKVersion() + "&game_id=" + SDKManager.getInstance().getGameID();
        webViewContainer = new BaseWebView(getActivity(), "full_screen");
        webViewContainer.getWebView().getSettings().setTextZoom(70);
        webViewContainer.setOnProgressListener(this);
        // 设置WebView拦截
        webViewContainer.setOnBnInterceptListener(this);
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = webViewContainer.getWebView();
        webView.setLayoutParams(layoutParams);
        //注入js
        BuyInterface buyInterface = new BuyInterface();
        buyInterface.setBuyApiInterface(BuyManager.getInstance());
        webView.addJavascriptInterface(buyInterface, "android");

        frameLayout.addView(webView);
        webView.loadUrl(url, webViewContainer.getHeaders(""));

        timeoutTask = new Runnable() {
            @Override
            public void run() {
                try {
                    onReceivedError(webView, null, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }
            }
        };
        handler.postDelayed(timeoutTask, 1000 * 10);
    }

    /**
     * Reloads without inflating or adding a spinner, so frameLayout must already exist. This path
     * registers no OnHttpInterceptListener on the new container.
     */
    private void loadProtocolPage() {
        setProgressVisible(View.VISIBLE);
        url = ServerUrls.ApiUrls.privacyUrl + "?app_id=" + SDKManager.getInstance().getAppID() + "&game_version=" + SDKManager.getInstance().getGameVersion() + "&sdk_version=" + SDKManager.getInstance().getSDKVersion() + "&game_id=" + SDKManager.getInstance().getGameID();
        webViewContainer = new BaseWebView(getActivity(), "full_screen");
        webViewContainer.getWebView().getSettings().setTextZoom(70);
        webViewContainer.setOnProgressListener(this);
        // 设置WebView拦截
        webViewContainer.setOnBnInterceptListener(this);
        RelativeLayout.LayoutParams layoutParams = new
                RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        webView = webViewContainer.getWebView();
        webView.setLayoutParams(layoutParams);
        //注入js
        BuyInterface buyInterface = new BuyInterface();
        buyInterface.setBuyApiInterface(BuyManager.getInstance());
        webView.addJavascriptInterface(buyInterface, "android");

        frameLayout.addView(webView);
        webView.loadUrl(url, webViewContainer.getHeaders(""));

        timeoutTask = new Runnable() {
            @Override
            public void run() {

                try {
                    onReceivedError(webView, null, null);
                } catch (Throwable e) {
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }
            }
        };
        handler.postDelayed(timeoutTask, 1000 * 10);
    }

    @Override
    public void interceptClose(int code) {

    }

    /**
     * Loads the target URL, with headers built for the given referer, in a separate BaseWebView
     * that this method does not add to the layout.
     */
    @Override
    public void interceptGo(String url, String referer) {
        try {
            BaseWebView webView = new BaseWebView(getActivity(), "full_screen");
            webView.setOnBnInterceptListener(this);
            webView.getWebView().loadUrl(url, webView.getHeaders(referer));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The null check lets callbacks run before setup has created the spinner.
     */
    private void setProgressVisible(int visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible);
        }
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    /**
     * Hides the spinner once progress passes 60 of 100: 61 hides it, 60 keeps it. Nothing shows it
     * again afterwards.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress > 60) {
            setProgressVisible(View.GONE);
        }

    }

    /**
     * Any finished page cancels the pending timer, so the fallback then runs only through a real
     * load error.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (handler != null && timeoutTask != null) {
            handler.removeCallbacks(timeoutTask);
        }
    }

    /**
     * Replaces the page with the bundled copy only when the failing page is the protocol page
     * itself. A failure on any other page or resource changes nothing, and an empty current URL
     * returns at once.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        try {
            String url = view.getUrl();
            String newurl = this.url;
            // Builds a second form with "/" before the query. For example, base?app_id=1 becomes
            // base/?app_id=1, so a server redirect that adds the slash still counts as a match.
            if (this.url.contains("?")) {
                newurl = this.url.substring(0, this.url.indexOf("?")) + "/" + this.url.substring(this.url.indexOf("?"));
            }
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Three forms match: the built URL, the slash form, and the slash form with a trailing
            // "/".
            if (url.equals(newurl) || url.equals(newurl + "/") || url.equals(this.url)) {
                String lc = getLanguageCode();
                // After this load the WebView shows a file URL, so a later error no longer matches
                // and the fallback does not repeat.
                webView.loadUrl("file:///android_asset/bnsdk/config/protocol/" + lc + "/privacyProtocol.html");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * Defaults to "en" and scans every entry with contains. For example, "zh-CN" gives "zh" and
     * "fr" stays "en". Reads the activity field inherited from LoginChildFragment.
     */
    private String getLanguageCode() {
        String str = "en";
        String language = AndroidOSInfo.getLanguage(activity);
        for (int i = 0; i < languages.length; i++) {
            if (language.contains(languages[i])) {
                str = languages[i];
            }
        }
        return str;
    }

    /**
     * Cancelling the timer first stops it from loading into the WebView that is destroyed next.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (handler != null && timeoutTask != null) {
                handler.removeCallbacks(timeoutTask);
            }
            if (webView != null) {
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * Loads an intercepted link into the main WebView with the container's headers. Before setup
     * finishes, the link is dropped.
     */
    @Override
    public void interceptHttp(String url) {
        try {
            if (webView != null && webViewContainer != null) {
                webView.loadUrl(url, webViewContainer.getHeaders(""));
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
