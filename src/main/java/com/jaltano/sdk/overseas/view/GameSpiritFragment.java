/*
 * Hosts a full-size WebView page in a dialog fragment and links it to the game's role data, the
 * clipboard and a native text-input dialog. onCreateView builds the root once; initView adds the
 * WebView and initData configures it, adds role parameters to the configured URL, loads it and
 * starts a 10-second timeout. Progress above 60 cancels the timeout, and at 80 network images are
 * unblocked. After each page load a script hooks the page's input fields, and native input text
 * returns through setInputText. Page close requests, the script bridge and load errors all end in
 * closeDialog.
 */
package com.jaltano.sdk.overseas.view;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.manager.LoginChildFragment;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;
import com.jaltano.sdk.overseas.view.webview.BaseWebView;
import com.jaltano.sdk.overseas.view.webview.WebInputFragmentManager;
import com.jaltano.sdk.overseas.view.webview.WebViewManager;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 文件名：GameSpiritFragment.java
 * <p>
 * 描述：游戏精灵
 */
public class GameSpiritFragment extends LoginChildFragment implements BaseWebView.OnBnGameSpiritListener, BaseWebView.OnBnInterceptListener, BaseWebView.OnHttpInterceptListener, BaseWebView.OnProgressListener {
    private WebView webView;
    private BaseWebView baseWebView;
    private double size = 0.9;
    /**
     * True while network images are blocked; it lets onProgressChanged unblock them only once.
     */
    private boolean blockLoadingNetworkImage = false;
    private int width;
    private int height;
    /**
     * Timeout from initData: if progress has not passed 60 within 10 s, run reports a load error.
     * onProgressChanged and onDestroy remove it.
     */
    private Handler handler;
    private Runnable run;

    /**
     * Last text received from the page or from the native input dialog.
     */
    private String inputText = "";

    /**
     * Kept across onCreateView calls, so the view and its WebView are built only once per fragment
     * instance.
     */
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // On failure the inherited dialogFragment, when set, is dismissed and a loading-failed
        // message is shown. rootView may then be returned partly built.
        try {
            if(rootView == null){
                rootView = new FrameLayout(getActivity());
                initView();
            }
        }catch (Throwable e){
            e.printStackTrace();
            if (null != dialogFragment) {
                dialogFragment.dismiss();
            }
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }

        return rootView;
    }

    public void initView(){
        FrameLayout rootView = (FrameLayout) this.rootView;
        FrameLayout.LayoutParams rootLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rootLayoutParams.gravity=Gravity.CENTER;

        rootView.setLayoutParams(rootLayoutParams);

        baseWebView = new BaseWebView(getActivity(), "game_spirit");
        baseWebView.setOnProgressListener(this);
        baseWebView.setOnHttpInterceptListener(this);
        baseWebView.setOnBnInterceptListener(this);
        baseWebView.setOnBnGameSpiritListener(this);
        baseWebView.setFragment(this);
        // Every listener type is this fragment, so page events all come back to the overrides
        // below.
        webView = baseWebView.getWebView();

        height = ScreenUtils.getScreenHeight(getActivity());
        width = ScreenUtils.getScreenWidth(getActivity());


        int currentOrientation = getActivity().getResources().getConfiguration().orientation;

        // 设置 默认宽高
        width = ViewGroup.LayoutParams.MATCH_PARENT;
        height = ViewGroup.LayoutParams.MATCH_PARENT;

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER;
        webView.setLayoutParams(layoutParams);

        // Color 0 is fully transparent, so the dialog background shows behind the page.
        webView.setBackgroundColor(0);

        rootView.addView(webView);

        initData();
    }

    public void initData() {
        // Must run after initView has created webView. Network images stay blocked while loading,
        // until onProgressChanged reaches 80.
        WebSettings webSettings = webView.getSettings();
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setBlockNetworkImage(true);
        blockLoadingNetworkImage = true;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = getActivity().getWindowManager();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // densityDpi picks the default zoom: 120 gives CLOSE; 213, 240 and 320 give FAR; 160 and
        // any unlisted value give MEDIUM.
        int density = dm.densityDpi;
        if (density == 240){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (density == 160){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }else if(density == 120){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        }else if(density == 320){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else if (density == 213){
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        }else {
            webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        }
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Exposes JavaInterface's annotated methods to page scripts as the global object
        // yhGameSpirit.
        webView.addJavascriptInterface(new JavaInterface(), "yhGameSpirit");

        HashMap roleInfo = SDKManager.getInstance().getRole_info();
        String gameSpiritUrl = InitData.getInitData().getContent().getGameSpiritUrl();

        // With no configured URL the dialog is closed before anything loads, and no timeout is
        // started.
        if (TextUtils.isEmpty(gameSpiritUrl)) {
            closeDialog();
            return;
        }

        // 把游戏角色信息获取并传递给h5
        if (null != roleInfo) {
            // Values for rid, sid, rn, vl and rl must all be present in the role map, because
            // toString is called on each; only the role name is URL-encoded.
            String rid = roleInfo.get("rid").toString();
            String uid = UserInfo.getInstance().getUid();
            String sid = roleInfo.get("sid").toString();
            String rn = roleInfo.get("rn").toString();
            String vip = roleInfo.get("vl").toString();
            String rl = roleInfo.get("rl").toString();
            String param = "role_id=" + rid
                    + "&user_id=" + uid
                    + "&service_id=" + sid
                    + "&role_name=" + Uri.encode(rn)
                    + "&vip=" + vip
                    + "&role_rank=" + rl;
            // Joins with & when the URL already has a query, otherwise with ?: "page?a=1" becomes
            // "page?a=1&role_id=…" and "page" becomes "page?role_id=…".
            gameSpiritUrl = gameSpiritUrl + ((gameSpiritUrl.contains("?") ? "&" : "?")) + param;
        }
        webView.loadUrl(gameSpiritUrl, baseWebView.getHeaders(""));

        // Handler() binds to the calling thread's looper, which is the UI thread during view
        // creation.
        handler = new Handler();
        run = new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d("[GameSpiritFragment] 游戏精灵 访问超时");
                    onReceivedError(webView, null, null);
                }catch (Throwable e){
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }
            }
        };
        // 10*1000 ms is 10 seconds.
        handler.postDelayed(run, 10*1000);

    }

    @Override
    public void setInputText(String inputText) {
        // Receives the text from the native input dialog and calls the page's setInputValue,
        // defined by the script injected in onPageFinished. That function writes into the last
        // clicked field and fires an input event.
        super.setInputText(inputText);

        this.inputText = inputText;
        // 以转义后的 JS 字符串传入，避免引号等字符破坏脚本
        String jsFunction = "setInputValue(" + JSONObject.quote(this.inputText) + ");";
        webView.loadUrl("javascript:" + jsFunction);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress above 60 cancels the timeout. At 80 or more, network images are unblocked once,
        // guarded by blockLoadingNetworkImage. A page that stays at or below 60 for 10 s gets the
        // timeout error.
        try {
            if (newProgress > 60) {
                handler.removeCallbacks(run);
            }
            if (newProgress>=80) {
                if(blockLoadingNetworkImage){
                    blockLoadingNetworkImage = false;
                    webView.getSettings().setBlockNetworkImage(false);
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Injects a script after every page load. Clicking a non-file input records its index as
        // inputID and navigates to a custom-scheme URL carrying the field's encoded value. The
        // script also defines setInputValue for writing text back. A body click handler hooks
        // inputs added later that have no click handler yet, then replays the click.
        try {
            StringBuilder js = new StringBuilder();
            js.append("javascript:").append("var inputList; var inputID; function getInputID() {    inputList = document.getElementsByTagName('input');   for (var i = 0; i < inputList.length; i++) {       (function(i){          " +
                    " if(inputList[i].type != 'file') {                inputList[i].onclick = function () {                   inputID = i;                   window.location.href='f23ed13e://itext/' + encodeURI(inputList[i].value)               }           }       })(i);   }}function setInputValue(text) {   inputList[inputID].value = text;   inputList[inputID].dispatchEvent(new Event('input'));}getInputID();document.body.onclick = function(e) {   if(e.target.nodeName.toLowerCase() == 'input') {       if(e.target.onclick == null) {           getInputID();           e.target.dispatchEvent(new Event('click'));           console.log('当前输入框没有点击事件(添加)');       }   }}");
            webView.loadUrl(js.toString());
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }

    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The timeout also calls this, with null request and error, so the arguments are not used:
        // it only shows the loading-failed text and closes.
        try {
            MyCommon.showText(getActivity(), UIManager.getText("bn_os_page_loading_fail"));
            closeDialog();
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }

    }

    @Override
    public void interceptClose(int clos) {
        // The close code is ignored; any close request from the page closes the dialog.
        closeDialog();
    }

    @Override
    public void interceptGo(String url, String referer) {
        // Loads the requested URL in this same WebView, with the headers that BaseWebView builds
        // from the referer.
        try {
            Map<String, String> headers = baseWebView.getHeaders(referer);

            webView.loadUrl(url, headers);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void interceptHttp(String url) {
        // Opens the URL in a separate full-screen web view instead of this page.
        try {
            WebViewManager.getInstance().showFullScreenWebView(getActivity(), url);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void setWebInputText(String inputText) {
        Log.d("[GameSpiritFragment] Web input onClick , text : " + inputText);
        try {
            this.inputText = inputText;
            WebInputFragmentManager webInputFragmentManager = new WebInputFragmentManager();
            webInputFragmentManager.setViewType("gameSpirit");
            webInputFragmentManager.setEnableTouchCancel(true);
            webInputFragmentManager.disableBackPress(true);
            webInputFragmentManager.setShowEditText(true);
            webInputFragmentManager.setGameSpiritFragment(this, inputText);
            webInputFragmentManager.show(getActivity().getFragmentManager(), "gameSpirit");
        }catch (Throwable e){
            e.printStackTrace();
        }

    }

    /**
     * Methods reached from page JavaScript through yhGameSpirit. Such calls run on a WebView
     * background thread, not the UI thread, so closeWebView goes through closeDialog's main-thread
     * post.
     */
    class JavaInterface {
        private JavaInterface() {
        }

        /**
         * 复制文本
         */
        @JavascriptInterface
        public void copyText(String text) {
            // Puts the text on the system clipboard and shows a short confirmation toast; nothing
            // happens when the clipboard service is unavailable.
            try {
                ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                if(clipboard != null) {
                    // 将文本内容放到系统剪贴板里
                    clipboard.setText(text);
                    Toast.makeText(getActivity(), UIManager.getText("bn_os_copy_success"), Toast.LENGTH_SHORT).show();
                }
            }catch (Throwable e){
                e.printStackTrace();
            }

        }

        /**
         * 在webview文本框点击，显示我们的文本框
         */
        @JavascriptInterface
        public void setInputText(String text) {
            // Same steps as setWebInputText, but started from page script through yhGameSpirit.
            Log.d("[GameSpiritFragment] Web input onClick");
            try {
                inputText = text;
                WebInputFragmentManager webInputFragmentManager = new WebInputFragmentManager();
                webInputFragmentManager.setViewType("gameSpirit");
                webInputFragmentManager.setEnableTouchCancel(true);
                webInputFragmentManager.disableBackPress(true);
                webInputFragmentManager.setShowEditText(true);
                webInputFragmentManager.setGameSpiritFragment(GameSpiritFragment.this, text);
                webInputFragmentManager.show(getActivity().getFragmentManager(), "gameSpirit");
            }catch (Throwable e){
                e.printStackTrace();
            }

        }

        @JavascriptInterface
        public void closeWebView() {
            closeDialog();
        }
    }

    @Override
    public void closeDialog() {
        // 保证在主线程中执行
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null != dialogFragment) {
                        dialogFragment.dismiss();
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }

            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every activity result on to BaseWebView once it exists.
        try {
            if(baseWebView != null){
                baseWebView.onActivityResult(requestCode, resultCode, data);
            }
        }catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the pending timeout so it cannot fire after destruction, then clears and
        // destroys the WebView.
        try {
            if(handler != null){
                handler.removeCallbacks(run);
            }
            if(webView != null){
                webView.removeAllViews();
                webView.destroy();
            }

        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }

    }

}
