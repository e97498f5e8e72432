/*
 * Shows HTML text passed in the "errorMsg" bundle entry in a dialog, with a WebView above an OK
 * button that are built in code. onCreateView builds the view once: initViews puts a 300dp-wide
 * vertical layout holding a 120dp-high WebView and a 35dp OK button into the container, then
 * loadErrorMsg loads the HTML. As a BaseWebView intercept listener, the dialog closes on
 * interceptClose and loads URLs into its WebView on interceptGo. The OK button dismisses the
 * dialog, and onDestroy destroys the WebView.
 */
package com.jaltano.sdk.overseas.login.view;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.manager.BaseDialog;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;
import com.jaltano.sdk.overseas.view.webview.BaseWebView;

/**
 * 功能：用户协议对话框
 */
public final class ProtocolDialogFragment extends BaseDialog implements View.OnClickListener , BaseWebView.OnBnInterceptListener {

    /**
     * Kept so that setup and loading run only on the first onCreateView.
     */
    private View rootView;

    private FrameLayout containerLayout;
    private WebView webView;
    private Button okButton;

    /**
     * Stays null when the bundle has no "errorMsg" key.
     */
    private String errorMsg;

    @Override
    protected int getLayoutResId() {
        return UIManager.getLayout(getActivity() , "bn_os_fragment_container");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            if(rootView == null){
                rootView = super.onCreateView(inflater, container, savedInstanceState);
                initViews();
                loadErrorMsg();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            dismiss();
            MyCommon.showText(getActivity() , UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(throwable);
        }
        return rootView;
    }

    private void initViews(){
        containerLayout = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_frameLayout"));

        // A 10dp margin is applied on each side of the content layout.
        int marginSize = UIManager.dip2px(getActivity() , 10);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT , ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(UIManager.dip2px(getActivity(), 300), LinearLayout.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , UIManager.dip2px(getActivity() , 120));
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT , UIManager.dip2px(getActivity() , 35));
        final LinearLayout contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        params.setMargins(marginSize , marginSize , marginSize , marginSize);
        contentLayout.setLayoutParams(params);

        // Only the WebView is kept; the BaseWebView wrapper is not stored.
        webView = new BaseWebView(getActivity() , "protocol").getWebView();
        webView.setLayoutParams(webViewParams);
        okButton = new Button(getActivity());
        okButton.setText(UIManager.getText("bn_os_btn_ok"));
        okButton.setTextSize(TypedValue.COMPLEX_UNIT_SP , 18);
        okButton.setTextColor(Color.parseColor("#FFFFFF"));
        okButton.setBackgroundResource(UIManager.getDrawable(getActivity() , "bn_os_button_blue"));
        okButton.setOnClickListener(this);
        // Leaves a 5dp gap between the web text and the button.
        buttonParams.topMargin = UIManager.dip2px(getActivity() , 5);
        okButton.setLayoutParams(buttonParams);

        containerLayout.setBackgroundResource(UIManager.getDrawable(getActivity() , "bn_os_activity_container"));
        // The two centering rules take effect only if the container's parent is a RelativeLayout.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        containerLayout.setLayoutParams(layoutParams);
        // The window background is set to a resource color, so only the container's own background
        // frames the content.
        getDialog().getWindow().setBackgroundDrawableResource(UIManager.getColor(getActivity() , "bn_os_translucent"));

        // The vertical layout stacks the web text first and the button below it.
        contentLayout.addView(webView);
        contentLayout.addView(okButton);
        containerLayout.addView(contentLayout);
    }

    private void loadErrorMsg(){
        // When the key is missing, errorMsg keeps its earlier value, which is null on the first
        // load.
        if(getBundleInfo().containsKey("errorMsg")){
            errorMsg = getBundleInfo().getString("errorMsg");
        }
        // No base URL or history URL; the string is read as HTML in UTF-8.
        webView.loadDataWithBaseURL(null , errorMsg , "text/html" , "UTF-8" , null);
    }

    /**
     * The error code is ignored; any close request dismisses the dialog.
     */
    @Override
    public void interceptClose(int errorCode) {
        //关闭界面
        dismiss();
    }

    /**
     * Loads the URL in a new BaseWebView that is never added to this layout. This dialog is its
     * listener, so interceptClose on it closes the dialog.
     */
    @Override
    public void interceptGo(String url, String origin_url) {
        // The headers for origin_url come from the new BaseWebView, but the page loads into this
        // dialog's own webView; any error is only printed.
        try{
            final BaseWebView baseWebView = new BaseWebView(getActivity() , "bulletin_board");
            baseWebView.setOnBnInterceptListener(this);
            webView.loadUrl(url , baseWebView.getHeaders(origin_url));
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // OK only dismisses; nothing is reported back.
        if(id == okButton.getId()){
            dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // super runs first, then the WebView's children are removed before it is destroyed.
        super.onDestroy();

        try{
            // The null check covers a failed initViews that never created the WebView.
            if(webView != null){
                webView.removeAllViews();
                webView.destroy();
            }
        }catch(Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }



}
