/*
 * Builds and shows a notice dialog whose HTML body comes from the board settings in the init data.
 * The constructor reads the board type and message and creates a BaseWebView with this view as its
 * close/go, http and progress listener. initView then stacks a title bar, a web text box and a
 * quit-button row inside this LinearLayout. showDialog wraps that layout in a non-cancelable
 * AlertDialog, or reports completion at once when there is no message. After a page finishes
 * loading, a short timer measures the WebView and resizes the text box.
 */
package com.jaltano.sdk.overseas.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Process;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;
import com.jaltano.sdk.overseas.view.webview.BaseWebView;
import com.jaltano.sdk.overseas.view.webview.WebViewManager;

import java.util.Map;

public class BulletinView extends LinearLayout implements BaseWebView.OnBnInterceptListener, BaseWebView.OnHttpInterceptListener, BaseWebView.OnProgressListener {
    private CountDownTimer countDownTimer;
    private AlertDialog dialog;
    private Button btn_close;
    private LinearLayout view;//弹框大布局
    /**
     * Width in dp for the title bar, converted with UIManager.dip2px; the dialog window itself is
     * sized separately with a literal 350 dp in showDialog.
     */
    private int dialogWidth = 350; //dialog宽度
    private int textBoxWidth = 290; //内框宽度
    /**
     * Shared between initView and updateWebView: its height starts at 225 dp and is rewritten
     * after each measurement, then applied to l_text again.
     */
    private LinearLayout.LayoutParams textBoxParams;//内框
    private LinearLayout l_text;//文本显示框
    private String msgText = "";//提示文本
    private String forceMsg = "2"; //1=强制 2=普通
    private ICallback callback;
    private Activity mContext;
    private BaseWebView baseWebView;
    private WebView webView;

    public BulletinView(Activity context) {
        super(context);
        // If reading the board settings throws, msgText keeps its empty default, so a later
        // showDialog skips the dialog and only reports completion.
        try {
            mContext = context;
            // view is an alias for this, so the dialog later shows this same LinearLayout as its
            // content.
            view = this;

            // 获取后台配置
            forceMsg = InitData.getInitData().getContent().getBoard().getBoard_type();
            msgText = InitData.getInitData().getContent().getBoard().getMsg();

            baseWebView = new BaseWebView(context, "bulletin_board");
            // Listeners are registered before initView loads any content, so the first page's
            // finish event reaches onPageFinished.
            baseWebView.setOnBnInterceptListener(this);
            baseWebView.setOnHttpInterceptListener(this);
            baseWebView.setOnProgressListener(this);

            webView = baseWebView.getWebView();

            initView();
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    /**
     * Stacks three children: a 45 dp blue title bar with a centred title and a close icon at its
     * end, a padded box holding the WebView, and a 300x40 dp quit-button row. Which of the close
     * icon or the quit row stays visible depends on forceMsg.
     */
    public void initView(){
        int textBoxHeight = UIManager.dip2px(mContext,225);
        RelativeLayout.LayoutParams layout_top = new RelativeLayout.LayoutParams(UIManager.dip2px(mContext,dialogWidth), UIManager.dip2px(mContext,45));
        // Starts at 225 dp; updateWebView replaces this height once the page content has been
        // measured.
        textBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textBoxHeight);
        RelativeLayout.LayoutParams layout_Layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams layout_close = new RelativeLayout.LayoutParams(UIManager.dip2px(mContext,20), UIManager.dip2px(mContext,20));

        RelativeLayout top = new RelativeLayout(mContext);
        top.setLayoutParams(layout_top);
        TextView text = new TextView(mContext);
        text.setTextColor(Color.parseColor("#FFFFFF"));
        text.setText(UIManager.getText("bn_os_tv_bulletin_title_text"));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        layout_Layout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layout_Layout.addRule(RelativeLayout.CENTER_VERTICAL);
        text.setLayoutParams(layout_Layout);
        //关闭按钮
        btn_close = new Button(mContext);
        btn_close.setBackgroundResource(UIManager.getDrawable(mContext, "bn_os_btn_close_white"));
        layout_close.addRule(RelativeLayout.CENTER_VERTICAL);
        layout_close.addRule(RelativeLayout.ALIGN_PARENT_END);
        layout_close.rightMargin = UIManager.dip2px(mContext, 25);
        btn_close.setLayoutParams(layout_close);

        top.setBackgroundColor(Color.parseColor("#1E80CB"));
        top.addView(text);
        top.addView(btn_close);

        l_text = new LinearLayout(mContext);
        int dp8px = UIManager.dip2px(mContext, 8);
        l_text.setPadding(dp8px,dp8px,dp8px,dp8px);
        l_text.setLayoutParams(textBoxParams);

        // The WebView fills the padded box, so the box height in textBoxParams decides how much of
        // the page is visible.
        baseWebView.setWebViewInfo(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        // An empty message loads nothing, and showDialog then never displays the dialog. The HTML
        // is loaded with a null base URL.
        if (!TextUtils.isEmpty(msgText)) {
            webView.loadDataWithBaseURL(null,msgText, "text/html", "UTF-8", null);
        }

        l_text.addView(webView);

        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                UIManager.dip2px(mContext, 300), UIManager.dip2px(mContext, 40));
        buttonParams.bottomMargin = UIManager.dip2px(mContext, 10);

        LinearLayout.LayoutParams btnLpParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout closeLayout = new LinearLayout(mContext);
        Button btnQuit = new Button(mContext);
        btnQuit.setTextColor(Color.WHITE);
        btnQuit.setText(UIManager.getText("bn_os_btn_quit_game_text"));
        btnQuit.setBackgroundResource(UIManager.getDrawable(mContext, "bn_os_button_blue"));
        btnQuit.setLayoutParams(btnLpParams);
        closeLayout.setLayoutParams(buttonParams);
        closeLayout.addView(btnQuit);

        // A fixed 100 dp height is set here, but showDialog sizes the dialog window to 350 dp wide
        // and WRAP_CONTENT high.
        LinearLayout.LayoutParams buttonDialogParams = new LinearLayout.LayoutParams(UIManager.dip2px(mContext, 350), UIManager.dip2px(mContext, 100));
        view.setLayoutParams(buttonDialogParams);
        view.setGravity(Gravity.CENTER);
        view.setOrientation(LinearLayout.VERTICAL);
        view.addView(top);
        view.addView(l_text);
        view.addView(closeLayout);
        view.setBackgroundColor(Color.parseColor("#FCFCFC"));

        // Type "1" hides the close icon, so the user can only quit the game; any other value hides
        // the quit row, and the close icon dismisses the dialog and lets the game continue.
        if (forceMsg.equals("1")) {
            btn_close.setVisibility(View.GONE);
        } else {
            closeLayout.setVisibility(View.GONE);
        }
        final BulletinView owner = this;

        //退出游戏
        btnQuit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.closeDialog();
                mContext.finish();
                int systemPId = Process.myPid();
                if (systemPId != 0) {
                    Process.killProcess(systemPId);
                }
            }
        });

        //关闭按钮
        btn_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                owner.closeDialog();
                owner.callBackInit();
            }
        });
    }

    /**
     * A dialog built on an earlier call is shown again as is. Otherwise the window size and this
     * content view are set after show(), on the window that the shown dialog uses.
     */
    public void showDialog(){
        try {
            // No board message: skip the dialog and report completion straight away.
            if (TextUtils.isEmpty(msgText)) {
                callBackInit();
                return;
            }
            if (dialog != null) {
                dialog.show();
                return;
            }
            dialog =  new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
            // keylistener swallows the back press and outside touches don't cancel, so the dialog
            // closes only through its buttons or a close request from the page.
            dialog.setOnKeyListener(keylistener);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            dialog.getWindow().setLayout(UIManager.dip2px(mContext,350), ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.setContentView(view);

            // 保证键盘能正常显示
            dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    public void setCallBack(ICallback callback){
        this.callback = callback;
    }

    /**
     * Reports completion as onFinished(0, null); callback is set only by setCallBack.
     */
    public void callBackInit(){
        callback.onFinished(0, null);
    }

    public void closeDialog(){
        try {
            // Does nothing when the dialog was never created or is already hidden.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    //屏蔽返回键
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            try {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getRepeatCount() == 0) {
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    return false;
                }
            }catch (Throwable e){
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
                return false;
            }

        }
    };


    @Override
    public void interceptClose(int clos) {
        // A close request from the page reuses the close button's click handler, so dismissal and
        // the callback happen the same way as a tap. A forced notice ignores the request, and the
        // argument is not used.
        try {
            if (!forceMsg.equals("1")) {
                btn_close.performClick();
            }
        }catch (Throwable e){
            e.printStackTrace();
        }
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
        // Opens the URL in a separate full-screen web view rather than in the small notice box.
        try {
            WebViewManager.getInstance().showFullScreenWebView(mContext, url);
        }catch (Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // 页面加载完成后多次测量 WebView 高度，调整内框高度
        final BulletinView owner = this;
        countDownTimer = new CountDownTimer(100, 20) {
            @Override
            public void onTick(long l) {
                try {
                    owner.updateWebView(1);
                }catch (Throwable e){
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }

            }

            @Override
            public void onFinish() {
                try {
                    owner.updateWebView(2);
                }catch (Throwable e){
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }

            }
        }.start();
    }

    /**
     * Measures the WebView with unspecified constraints and sets the box height: below 220 dp it
     * becomes 225 dp, above 400 dp it is capped at 400 dp, otherwise WRAP_CONTENT. For example, a
     * 300 dp measurement gives WRAP_CONTENT and a 150 dp one gives 225 dp. In landscape the box
     * keeps its current height.
     */
    private void updateWebView(int currentId) {
        if (ScreenUtils.isLandscape(mContext)) {
            return;
        }

        webView.measure(0, 0);
        int height = webView.getMeasuredHeight();
        Log.d("1当前高度 : " + height + " , 当前 id : " + currentId);
        // The final call (id 2) skips resizing when nothing was measured, so the current height
        // stays.
        if (currentId == 2) {
            if (height <= 0) {
                return;
            }
        }
        // A tick that gets a positive height cancels the timer, so onFinish does not run after a
        // usable measurement.
        if (currentId == 1 && height > 0 && countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (height < UIManager.dip2px(mContext, 220)) {
            textBoxParams.height = UIManager.dip2px(mContext, 225);
        } else if (height > UIManager.dip2px(mContext, 400)) {
            textBoxParams.height = UIManager.dip2px(mContext, 400);
        } else {
            textBoxParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        l_text.setLayoutParams(textBoxParams);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {

    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

    }
}
