/*
 * Builds a vertical container that puts an inflated navigation bar (title, back, refresh, close)
 * above a given WebView and turns button taps into history, reload or close actions. The
 * constructor stores the context, WebView, type and listener before calling initView, because
 * initView reads the type and adds the WebView. Closing is never done here; it is handed to the
 * OnBnInterceptListener with type 0, so the owner decides how to tear the view down.
 */
package com.jaltano.sdk.overseas.view.webview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.view.res.UIManager;
import com.jaltano.sdk.overseas.view.webview.iapi.NavBarListener;

public class NavBarView extends LinearLayout implements View.OnClickListener, NavBarListener {

    private String type = "";
    public static final String BUY_VIEW = "buyView";

    private Context context;
    private View view;
    private TextView tv_title;
    private Button btn_back;
    private Button btn_refresh;
    private Button btn_close;
    private WebView webView;
    private BaseWebView.OnBnInterceptListener onBnInterceptListener;

    /**
     * The type must not be null, since initView and onClick call type.equals on it; any value
     * other than BUY_VIEW gives the full bar.
     */
    public NavBarView(Context context, String type, WebView webView,BaseWebView.OnBnInterceptListener onBnInterceptListener) {
        super(context);
        this.context = context;
        this.webView = webView;
        this.type =type;
        this.onBnInterceptListener=onBnInterceptListener;

        initView();
    }

    public void initView() {
        view = LayoutInflater.from(context).inflate(UIManager.getLayout(context, "bn_os_nav_bar_view"), null);

        tv_title = (TextView) view.findViewById(UIManager.getID(context, "bn_os_tv_web_title"));
        btn_back = (Button) view.findViewById(UIManager.getID(context, "bn_os_btn_back"));
        btn_refresh = (Button) view.findViewById(UIManager.getID(context, "bn_os_btn_refresh"));
        btn_close = (Button) view.findViewById(UIManager.getID(context, "bn_os_btn_close"));

        // In BUY_VIEW mode only back stays usable; INVISIBLE hides refresh and close but keeps
        // their space, so the bar layout does not shift.
        if (type.equals(BUY_VIEW)){
            btn_refresh.setVisibility(INVISIBLE);
            btn_close.setVisibility(INVISIBLE);
        }else {
            btn_refresh.setVisibility(VISIBLE);
            btn_close.setVisibility(VISIBLE);
        }

        btn_back.setOnClickListener(this);
        btn_refresh.setOnClickListener(this);
        btn_close.setOnClickListener(this);

        setOrientation(LinearLayout.VERTICAL);
        addView(view);
        // The bar is added first, so with vertical orientation it sits above the WebView.
        addView(webView);

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == btn_back.getId()) {
            // In BUY_VIEW mode back closes the page outright instead of stepping through the
            // WebView history.
            if (type.equals(BUY_VIEW)) {
                onClose();
            } else {
                onBack();
            }
        }

        if (id == btn_refresh.getId()) {
            onRefresh();
        }

        if (id == btn_close.getId()) {
            onClose();
        }
    }

    /**
     * 设置WebView 的 Title
     */
    public void setWebViewTitle(String title) {
        tv_title.setText(title);
    }

    /**
     * 返回上一页
     */
    @Override
    public void onBack() {
        // With no history left, back falls through to closing, so repeated taps end in
        // interceptClose(0).
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            onClose();
        }
    }

    /**
     * 重载
     */
    @Override
    public void onRefresh() {
        webView.reload();
    }

    /**
     * 关闭 WebView
     */
    @Override
    public void onClose() {
        onBnInterceptListener.interceptClose(0);
    }

}
