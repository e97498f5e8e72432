/*
 * Shows a web page inside the floating widget. On the first view creation it inflates a container,
 * adds a centred spinner and creates a BaseWebView whose WebView fills the frame. loadPage reads
 * type and url from the child bundle, appends user, device and app parameters, and loads the
 * result with the BaseWebView's headers. The fragment is that BaseWebView's progress, intercept
 * and HTTP listener, so it hides the spinner, navigates, opens full-screen pages or closes the
 * dialog in response.
 */
package com.jaltano.sdk.overseas.floatwidget.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.util.Cryptography;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;
import com.jaltano.sdk.overseas.view.webview.BaseWebView;
import com.jaltano.sdk.overseas.view.webview.NavBarView;
import com.jaltano.sdk.overseas.view.webview.WebViewManager;

public final class FloatWebFragment extends LoginChildFragment implements BaseWebView.OnBnInterceptListener,
        BaseWebView.OnHttpInterceptListener, BaseWebView.OnProgressListener {

    private View rootView;
    private RelativeLayout layoutFragment;
    private FrameLayout frameLayout;
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * query keeps the appended string, so onReceivedError can rebuild the URL that was loaded.
     */
    private String url, type, query;
    private NavBarView navBar;// 导航条
    private Button button;
    private BaseWebView baseWebView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // rootView is kept when the view is created again, so inflation, initViews and the
            // first page load run only once for each fragment instance. On failure the load-failed
            // text is shown and the current rootView, possibly null, is returned.
            if (null == rootView) {
                rootView = inflater.inflate(UIManager.getLayout(activity, "bn_os_fragment_container"), null);
                initViews();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return rootView;   
    }

    private void initViews() {
        // FrameLayout布局
        layoutFragment = (RelativeLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_layout_fragment"));
        frameLayout = (FrameLayout) rootView.findViewById(UIManager.getID(activity, "bn_os_frameLayout"));
        // A 50 dp spinner centred in layoutFragment. It is outside frameLayout, so reload's
        // removeAllViews leaves it in place.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(UIManager.dip2px(getActivity(), 50), UIManager.dip2px(getActivity(), 50));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // 进度条
        progressBar = new ProgressBar(getActivity(), null, android.R.attr.progressBarStyle);
        progressBar.setLayoutParams(layoutParams);

        // 容器、布局
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        frameLayout.setLayoutParams(params);
        layoutFragment.setLayoutParams(params);
        layoutFragment.addView(progressBar);
        // 加载URL
        loadPage();
    }

    /**
     * 加载页面
     */
    private void loadPage() {
        // 等待Page加载，显示progress
        setProgressVisibility(View.VISIBLE);
        // URL
        if (null != getChildFragmentBundle()) {
            type = getChildFragmentBundle().getString("type");
            // url needs a value from the bundle now or from an earlier call. If it is null, the
            // contains check below throws, and the caller's catch handles it.
            url = getChildFragmentBundle().getString("url");
        }
        // A new BaseWebView is made on every call, but its WebView is attached only when webView
        // is null; reload clears webView first so the new one is used.
        baseWebView = new BaseWebView(getActivity(), type);
        baseWebView.setOnProgressListener(this);
        baseWebView.setOnBnInterceptListener(this);
        baseWebView.setOnHttpInterceptListener(this);
        if (null == webView) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            webView = baseWebView.getWebView();
            webView.setLayoutParams(params);
            frameLayout.addView(webView);
        }
        // 拼参数
        String uid = UserInfo.getInstance().getUid();
        String uname = UserInfo.getInstance().getUserName();
        String token = UserInfo.getInstance().getToken();
        String did = SDKManager.getInstance().getDeviceId();
        String imei = SDKManager.getInstance().getIMEI();
        String appid = SDKManager.getInstance().getAppID();
        String gamev = SDKManager.getInstance().getGameVersion();
        // Only the MD5 of the pay sign is sent.
        String paysign = Cryptography.md5(SDKManager.getInstance().getPaySign());
        StringBuilder sb = new StringBuilder();
        // Chooses the joiner: "h/p" gets "?", "h/p?a=1" splits into two parts and gets "&", and
        // "h/p?" splits into one part (split drops the trailing empty piece) and gets nothing
        // because it already ends in "?".
        sb.append(url.contains("?") ? (url.split("\\?").length >= 2 ? "&" : "") : "?");
        sb.append("uid=").append(uid);
        // Only uname and token are percent-encoded; the other values are appended as they are.
        sb.append("&uname=").append(Uri.encode(uname));
        sb.append("&token=").append(Uri.encode(token));
        sb.append("&did=").append(did);
        sb.append("&imei=").append(imei);
        sb.append("&appid=").append(appid);
        sb.append("&os=android");
        sb.append("&gamev=").append(gamev);
        sb.append("&paysign=").append(paysign);
        query = sb.toString();
        webView.loadUrl(url + query, baseWebView.getHeaders(""));
    }

    public void reload() {
        try {
            if (null != webView && null != frameLayout) {
                // Runs only once a WebView exists. The old one is stopped, destroyed and set to
                // null, so loadPage attaches a new one and shows the spinner again.
                webView.stopLoading();
                webView.destroy();
                frameLayout.removeAllViews();
                webView = null;
                loadPage();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void setProgressVisibility(int visibility) {
        if (progressBar != null) {
            progressBar.setVisibility(visibility);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    /**
     * 监听WebView加载进度
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The spinner is hidden once progress passes 60 out of 100, before the page has fully
        // finished.
        if (newProgress > 60) {
            try {
                // 隐藏进度条
                setProgressVisibility(View.GONE);
            } catch (Throwable e) {
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }

        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        try {
            String newUrl = view.getUrl();
            String currentUrl = url;
            // Puts a slash before the loaded URL's query, so "h/p?a=1" becomes "h/p/?a=1". The
            // toast appears only if the WebView's current URL equals that plus query, or that plus
            // "/" plus query, so errors while another page is shown stay silent.
            if (url.contains("?")) {
                currentUrl = url.substring(0, url.indexOf("?")) + "/" + url.substring(url.indexOf("?"));
            }
            if (!TextUtils.isEmpty(newUrl)) {
                String theUrl = currentUrl + query;
                String theUrl2 = currentUrl + "/" + query;
                if (newUrl.equals(theUrl) || newUrl.equals(theUrl2)) {
                    MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (null != webView) {
                webView.removeAllViews();
                webView.destroy();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }

    }

    @Override
    public void interceptClose(int status) {
        try {
            getFloatWidgetFragment().dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void interceptGo(String url, String ua) {
        try {
            // Loads in this same WebView with headers from getHeaders(ua), and no user parameters
            // are appended.
            webView.loadUrl(url, baseWebView.getHeaders(ua));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void interceptHttp(String url) {
        try {
            // Opens the URL in a separate full-screen web view, not in this fragment's WebView.
            WebViewManager.getInstance().showFullScreenWebView(activity, url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
