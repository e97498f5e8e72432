/*
 * Wraps one WebView, built from the activity's application context and configured at construction,
 * and receives every callback that BnWebViewClient routes out of URL loading. URLs with the custom
 * scheme arrive at interceptResult already split into segments, and it dispatches on the second
 * segment to the host's listeners or to clipboard, intent and logout actions. Weixin and other
 * non-web schemes arrive at externalInterceptResult and leave the app through ACTION_VIEW intents,
 * while http(s) links arrive at httpInterceptResult. Page lifecycle events pass through to an
 * optional OnProgressListener. File picking is delegated to BnWebChromeClient, which needs
 * setFragment and onActivityResult forwarded from the host.
 */
package com.jaltano.sdk.overseas.view.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.AndroidOSInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.OverseasSDK;
import com.jaltano.sdk.overseas.view.res.UIManager;
import com.jaltano.sdk.overseas.view.webview.iapi.BnOnProgressListener;
import com.jaltano.sdk.overseas.view.webview.iapi.BnWebExternalIntercept;
import com.jaltano.sdk.overseas.view.webview.iapi.BnWebHttpIntercept;
import com.jaltano.sdk.overseas.view.webview.iapi.BnWebIntercept;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;

/**
 * Implements all four callback interfaces that BnWebViewClient calls, so one instance handles
 * every intercept for its own WebView.
 */
public class BaseWebView implements BnOnProgressListener, BnWebExternalIntercept, BnWebHttpIntercept, BnWebIntercept {

    private WebView mWebView;

    private WebSettings mWebSettings;

    private Activity activity;

    /**
     * Selects the http handling in httpInterceptResult, which switches on it, so it must not be
     * null.
     */
    private String tag;

    private BnWebViewClient bnWebViewClient;

    private BnWebChromeClient bnWebChromeClient;

    private OnBnInterceptListener onBnInterceptListener;

    private OnBnGameSpiritListener onBnGameSpiritListener;

    private OnExternalInterceptListener onExternalInterceptListener;

    private OnHttpInterceptListener onHttpInterceptListener;

    private OnProgressListener onProgressListener;

    /**
     * Values for tag; only UPDATE and BULLETIN change behavior in this class, and every other
     * value takes the default http branch.
     */
    public static final String H5_GAME = "h5_game";

    public static final String PROTOCOL = "protocol";

    public static final String BULLETIN  = "bulletin_board";

    public static final String FULL_SCREEN = "full_screen";

    public static final String PERSONAL_CENTER = "personal_center";

    public static final String GIFT = "gift";

    public static final String BUY = "buy";

    public static final String TEL_SERVICE = "tel_service";

    public static final String UPDATE = "update";

    public static final String EXERCISE = "exercise";

    public static final String FORUM = "forum";

    public static final String GAME_SPIRIT = "game_spirit";

    /**
     * The WebView is built and configured here, so getWebView is usable right after construction;
     * listeners are attached later through the setters.
     */
    public BaseWebView(Activity activity, String tag){
        this.activity = activity;
        this.tag = tag;
        init();
    }

    private void init(){
        initView();
        initSetting();
    }

    private void initView(){
        mWebView = new WebView(activity.getApplicationContext());
    }

    /**
     * Accept-Language is always set from the device language, and Referer only when the argument
     * is non-empty, so getHeaders("") yields the language header alone.
     */
    public HashMap<String,String > getHeaders(String referer){
        HashMap<String, String> map = new HashMap<>();
        String language = AndroidOSInfo.getLanguage(activity);
        map.put("Accept-Language",language);
        if(!TextUtils.isEmpty(referer)) {
            map.put("Referer", referer);
        }
        return map;
    }

    private void initSetting(){
        mWebSettings = mWebView.getSettings();

        //允许js交互
        mWebSettings.setJavaScriptEnabled(true);

        //允许缓存
        mWebSettings.setAppCacheEnabled(true);

        // Fixing text zoom at 100 percent keeps the system font size setting from scaling page
        // text.
        mWebSettings.setTextZoom(100);

        //设置webview可以播放html5的media元素
        mWebSettings.setMediaPlaybackRequiresUserGesture(false);

        String userAgent = mWebSettings.getUserAgentString();
        // Appends BnConstant.INTERCEPT to the default user agent after a space; it is the same
        // constant that BnWebViewClient matches as the scheme of intercepted URLs.
        String applicationSpec = userAgent + " " +BnConstant.INTERCEPT;
        mWebSettings.setUserAgentString(applicationSpec);

        CookieManager.getInstance().setAcceptCookie(true);
        //可调试的包开启WebView远程调试
        if(Build.VERSION.SDK_INT >= 19) {
            // FLAG_DEBUGGABLE is set only on debuggable builds, so remote debugging stays off in
            // release packages.
            if(0 != (activity.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
        }

        mWebSettings.setDomStorageEnabled(true);

        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // Registering this object for all four callbacks makes each null check in BnWebViewClient
        // pass, so every non-empty URL is routed back here.
        bnWebViewClient = new BnWebViewClient(activity);
        bnWebViewClient.setBnWebIntercept(this);
        bnWebViewClient.setBnWebExternalIntercept(this);
        bnWebViewClient.setBnWebHttpIntercept(this);
        bnWebViewClient.setBnOnProgressListener(this);
        mWebView.setWebViewClient(bnWebViewClient);

        // The chrome client's fragment and progress listener are supplied later through
        // setFragment and setOnProgressListener.
        bnWebChromeClient = new BnWebChromeClient(activity);
        mWebView.setWebChromeClient(bnWebChromeClient);
    }

    @Override
    public void externalInterceptResult(String externalName, String url) {
        // BnWebViewClient passes WEIXIN for URLs with the weixin scheme and UNKNOWN for any other
        // URL it did not otherwise handle; other names are ignored.
        switch (externalName){
            case BnConstant.WEIXIN:
                interceptFromWx(url);
                break;
            case BnConstant.UNKNOWN:
                interceptFromApp(url);
                break;
        }
    }

    @Override
    public boolean httpInterceptResult(String url) {
        String[] fileType = url.split("\\.");
        boolean isWebFileType = WebFileType.getInstance().isWebFileType(fileType[fileType.length - 1]);
        if (isWebFileType) {
            // Matching file types open outside the app through ACTION_VIEW after a toast, and the
            // WebView never loads them.
            MyCommon.showText(activity, UIManager.getText("bn_os_web_download_open_browser"));
            Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
            return true;
        }

        // UPDATE and BULLETIN always hand the URL to the http listener, and nothing happens when
        // none is set; other tags do the same when a listener exists, otherwise the URL loads in
        // this WebView with only the language header.
        switch (tag) {
            case UPDATE:
                interceptFromHttp(url);
                break;
            case BULLETIN:
                interceptFromHttp(url);
                break;
            default:
                if (onHttpInterceptListener != null) {
                    interceptFromHttp(url);
                    break;
                }
                mWebView.loadUrl(url, getHeaders(""));
                break;
        }

        // Always true, so the WebView never follows the original navigation itself; any load here
        // is the explicit loadUrl above.
        return true;
    }

    @Override
    public void interceptResult(String[] data) {
        // The URL was split on "://" and "/", so for "<INTERCEPT>://go/<url>/<title>" data[1] is
        // "go" and later entries are its arguments; arguments must be URL-encoded because a raw
        // slash would split them. Unknown actions are ignored.
        switch (data[1]){
            case BnConstant.GO_WEB:
                interceptFromGo(data);
                break;
            case BnConstant.FLY_WEB:
                interceptFromFly(data);
                break;
            case BnConstant.CLOSE_WEB:
                interceptFromClose(data);
                break;
            case BnConstant.CHGPWD_WEB:
                interceptFromChgpwd(data);
                break;
            case BnConstant.COPY_WEB:
                interceptFromCopy(data);
                break;
            case BnConstant.INPUT_TEXT:
                interceptSetInputText(data);
                break;
        }
    }

    /**
     * With no argument the close type is 0, argument "1" or "2" passes that number, and any other
     * argument closes nothing.
     */
    protected void interceptFromClose(String[] data){
        if(onBnInterceptListener== null){
            return;
        }
        if(data.length <= 2){
            onBnInterceptListener.interceptClose(0);
            return;
        }
        if (data[2].equals("1")){
            onBnInterceptListener.interceptClose(1);
        } else if(data[2].equals("2")){
            onBnInterceptListener.interceptClose(2);
        }
    }

    protected void interceptFromGo(String[] data) {
        if(onBnInterceptListener == null){
            return;
        }
        try{
            // data[2] is read before the length checks, so a "go" with no argument ends in the
            // catch and nothing is called; more than four segments also call nothing.
            String url = URLDecoder.decode(data[2],"utf-8");
            if(data.length == 3){
                onBnInterceptListener.interceptGo(url, "");
            } else if (data.length == 4) {
                String title = URLDecoder.decode(data[3],"utf-8");
                onBnInterceptListener.interceptGo(url, title);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the decoded first argument outside the app; with no argument nothing happens, and
     * failures such as no app to handle it are caught and printed.
     */
    protected void interceptFromFly(String[] data){
        if(data.length > 2){
            try {
                String attention = URLDecoder.decode(data[2],"utf-8");
                Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse(attention));
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void interceptFromChgpwd(String[] data){
        // Needs at least two arguments although only data[2] is read. It clears normalPass and
        // stores saltedMd5(data[2]) as md5Pass for the current userName, then logs out, shows a
        // toast and sends code 6 to the login callback when one is set.
        if(data.length > 3){
            String userName = UserInfo.getInstance().getUserName();
            if(TextUtils.isEmpty(userName)){
                return;
            }
            LoginHelper.getInstance().updateUser("normalPass", "", "userName", userName);
            LoginHelper.getInstance().updateUser("md5Pass", LoginHelper.getInstance().saltedMd5(data[2]), "userName", userName);
            UserInfo.getInstance().onLogout();
            MyCommon.showText(activity, UIManager.getText("bn_os_chg_pwd_logout"));
            if(OverseasSDK.getInstance().getLoginCallBack() != null) {
                OverseasSDK.getInstance().getLoginCallBack().onFinished(6, MyCommon.jsonMsg(UIManager.getText("bn_os_logout_success")));
            }
        }
    }

    protected void interceptFromCopy(String[] data){
        if(data.length > 2){
            try {
                String copy = URLDecoder.decode(data[2],"utf-8");
                // Puts the decoded text on the clipboard as plain text labelled "text" and
                // confirms with a toast.
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clipData = ClipData.newPlainText("text", copy);
                cm.setPrimaryClip(clipData);
                MyCommon.showText(activity, UIManager.getText("bn_os_copy_success"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    protected void interceptSetInputText(String[] data){
        if(data.length > 2){
            try {
                // Sends the decoded argument, or "" when there is no argument or decoding fails;
                // the listener is not null-checked, so setOnBnGameSpiritListener must be called
                // before "itext" URLs arrive.
                onBnGameSpiritListener.setWebInputText(URLDecoder.decode(data[2], "utf-8"));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        onBnGameSpiritListener.setWebInputText("");
    }

    protected void interceptFromWx(String url){
        // The URL opens only when the package check succeeds; otherwise a toast is shown and
        // nothing else happens.
        if(isWxClientAvailable(activity)) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } else {
            MyCommon.showText(activity, UIManager.getText("bn_os_is_installed_wechat"));
        }
	}

    protected void interceptFromApp(String url){
        try {
            // Hands any scheme not otherwise handled to the system; when no app can take it the
            // exception is caught and printed.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean isWxClientAvailable(Context context){
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // Scans every installed package for an exact name match, and a null list counts as not
        // available.
        List<PackageInfo> pInfo = packageManager.getInstalledPackages(0);//获取所有已安装程序的包信息
        if (pInfo != null) {
            for (int i = 0; i < pInfo.size(); i++) {
                String pn = pInfo.get(i).packageName;
                if (pn.equals("com.tencent.mm")) {
                    return true;
                }
            }
        }
        return false;
    }

    protected void interceptFromHttp(String url){
        // The URL is silently dropped when no http listener is set.
        if(onHttpInterceptListener!= null){
            onHttpInterceptListener.interceptHttp(url);
        }
    }

    public void setOnBnInterceptListener(OnBnInterceptListener onBnInterceptListener) {
        this.onBnInterceptListener = onBnInterceptListener;
    }

    public void setOnBnGameSpiritListener(OnBnGameSpiritListener onBnGameSpiritListener){
        this.onBnGameSpiritListener = onBnGameSpiritListener;
    }

    public void setOnExternalInterceptListener(OnExternalInterceptListener onExternalInterceptListener) {
        this.onExternalInterceptListener = onExternalInterceptListener;
    }

    public void setOnHttpInterceptListener(OnHttpInterceptListener onHttpInterceptListener) {
        this.onHttpInterceptListener = onHttpInterceptListener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Forwards the BnWebViewClient page events unchanged; onProgressChanged reaches the same
        // listener through BnWebChromeClient instead.
        if (onProgressListener != null) {
            onProgressListener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (onProgressListener != null) {
            onProgressListener.onPageFinished(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        if (onProgressListener != null) {
            onProgressListener.onReceivedError(view, request, error);
        }
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
        // Passing the listener to the chrome client is the only way progress updates reach it.
        bnWebChromeClient.setOnProgressListener(this.onProgressListener);
    }

    /**
     * The chrome client starts its picker only through this fragment, so without it file inputs
     * open no picker.
     */
    public void setFragment(Fragment fragment) {
        bnWebChromeClient.setFragment(fragment);
    }

    /**
     * The host must forward this so the chrome client can deliver the picked file or answer the
     * pending callback with null.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        bnWebChromeClient.onActivityResult(requestCode, resultCode, data);
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * Positive sizes are converted from dp to pixels, while zero and negative values pass
     * unchanged, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) keep their meaning;
     * setWebViewInfo(300, -1) converts only the width.
     */
    public void setWebViewInfo(int width, int height) {
        if (width > 0) {width = UIManager.dip2px(activity, width);}
        if (height > 0) { height = UIManager.dip2px(activity, height);}
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        mWebView.setLayoutParams(lp);
    }

    /**
     * interceptGo receives the decoded url and title, with an empty title when none was given;
     * interceptClose receives 0, 1 or 2.
     */
    public interface OnBnInterceptListener {
        void interceptGo(String url, String title);
        void interceptClose(int type);
    }

    public interface OnBnGameSpiritListener{
        void setWebInputText(String text);
    }

    public interface OnExternalInterceptListener{

    }

    /**
     * Receives http(s) URLs that the WebView did not load itself.
     */
    public interface OnHttpInterceptListener{
        void interceptHttp(String url);
    }

    public interface OnProgressListener {
        void onPageStarted(WebView view, String url, Bitmap favicon);
        void onPageFinished(WebView view, String url);
        void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error);
        void onProgressChanged(WebView view, int newProgress);
    }

}
