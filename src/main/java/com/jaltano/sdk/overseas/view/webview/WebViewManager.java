/*
 * Opens a url in a full-screen WebViewFragment: the url goes into the fragment's bundle under
 * "url", where initData reads it, and the dialog is shown through the activity's FragmentManager
 * with "fsWebView" as both view type and tag.
 */
package com.jaltano.sdk.overseas.view.webview;

import android.app.Activity;
import android.os.Bundle;

public class WebViewManager {
    private static final String TYPE="fsWebView";

    public static WebViewManager getInstance() {
        return instance;
    }

    public static final WebViewManager instance = new WebViewManager();

    /**
     *
     * 打开网页
     */

    public void showFullScreenWebView(Activity activity, String url){
        WebViewFragment webViewFragment =new WebViewFragment();
        Bundle bundle=new Bundle();
        bundle.putString("url",url);
        webViewFragment.setBundleInfo(bundle);
        webViewFragment.setViewType(TYPE);
        webViewFragment.show(activity.getFragmentManager(),TYPE);
    }
}
