/*
 * Shows an in-app update prompt in an AlertDialog. The update type, link and message come from
 * InitData; the message is rendered as HTML in a BaseWebView between a title bar and two buttons.
 * The download button sends links whose last path segment lacks ".apk" to a browser chooser. Other
 * links are downloaded by a DownloadTask into the app's external "download" directory, with a
 * ProgressDialog showing progress, and the installer is launched when the download finishes. The
 * second button either kills the process (type "1") or reports the bulletin board status to the
 * callback given to showDialog, so showDialog must run before any button or web view action. After
 * the message page loads, a short timer resizes the message area to the page height, retrying
 * while the height is still zero.
 */
package com.jaltano.sdk.overseas.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.common.util.Cryptography;
import com.jaltano.sdk.overseas.entity.FilePoint;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.manager.download.DownloadListener;
import com.jaltano.sdk.overseas.manager.download.DownloadTask;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;
import com.jaltano.sdk.overseas.view.webview.BaseWebView;
import com.jaltano.sdk.overseas.view.webview.WebViewManager;

import java.io.File;

/**
 * The UpdateView is itself the dialog content; implementing the BaseWebView listeners routes
 * close, navigation, http and page events from the message web view back to this instance.
 */
public class UpdateView extends LinearLayout implements BaseWebView.OnBnInterceptListener, BaseWebView.OnHttpInterceptListener, BaseWebView.OnProgressListener {
    private AlertDialog dialog;
    /**
     * Static, so all instances share one progress dialog; each startDownload replaces it, and
     * closeUpdateDialog dismisses whichever was created last.
     */
    private static ProgressDialog progressDialog;
    private Activity mContext;
    private LinearLayout view;
    private WebView webView;
    private BaseWebView baseWebView;
    private ICallback updateCallback;// 软件更新回调初始化
    /**
     * Only the exact string "1" is treated as forced; every other value gets the optional-update
     * behaviour (the "later" button and a closable web view).
     */
    private String isForce = "2";// 软件强更类型--1 强更 2 弱更--默认为2
    private String updateUrl;// 软件更新的链接
    private String updateText;//软件更新提示
    private String sdCard;// sd卡路径
    private String appName;// 下载的apk文件名
    private LinearLayout.LayoutParams textBoxParams;
    private DownloadTask downloadTask;
    private LinearLayout l_text;
    /**
     * Created in onPageFinished and restarted by updateWebView while the page height is still
     * unknown.
     */
    private CountDownTimer mCountDownTimer;//定义倒计时类对象

    public UpdateView(Activity context) {
        super(context);
        try {
            mContext = context;
            // Alias for this, so building the layout and setting the dialog content both work on
            // the same object.
            view = this;
            baseWebView = new BaseWebView(context, "bulletin_board");
            baseWebView.setOnBnInterceptListener(this);
            baseWebView.setOnHttpInterceptListener(this);
            // Listeners are registered before init and before any page loads, so no web view
            // callback can arrive with them unset.
            baseWebView.setOnProgressListener(this);
            webView = baseWebView.getWebView();
            // Any Throwable here is swallowed, leaving the fields at their defaults, for example
            // isForce stays "2".
            init();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取后台配置:强更类型、更新链接、更新提示
     */
    public void init() {
        // 从初始化数据中获取软件强更相关(强更类型、下载地址)信息
        isForce = InitData.getInitData().getContent().getUpdate().getUpdate_type();
        // Reads the current InitData on every call; the values are not refreshed later unless init
        // is called again.
        updateUrl = InitData.getInitData().getContent().getUpdate().getLink();
        updateText = InitData.getInitData().getContent().getUpdate().getMsg();
    }

    /**
     * 初始化软件更新框
     */
    public void initUpdateView() {
        int txt_width = UIManager.dip2px(mContext, 350);
        int txt_height = UIManager.dip2px(mContext, 45);
        int textBoxHeight = UIManager.dip2px(mContext, 200);
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(txt_width, txt_height);
        // Kept as a field because updateWebView later changes its height and reapplies it to
        // l_text.
        textBoxParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, textBoxHeight);
        LinearLayout lh = new LinearLayout(mContext);
        lh.setLayoutParams(titleParams);
        TextView t_title = new TextView(mContext);
        t_title.setTextColor(Color.parseColor("#FFFFFF"));
        t_title.setText(UIManager.getText("bn_os_tv_update_bulletin_text"));
        t_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        lh.setGravity(Gravity.CENTER);
        lh.setBackgroundColor(Color.parseColor("#1E80CB"));
        lh.addView(t_title);


        l_text = new LinearLayout(mContext);
        int txt8 = UIManager.dip2px(mContext, 8);
        l_text.setPadding(txt8, txt8, txt8, txt8);
        l_text.setLayoutParams(textBoxParams);

        // A null or empty server message falls back to the localized default prompt.
        if (TextUtils.isEmpty(updateText))
            updateText = UIManager.getText("bn_os_tv_update_prompt_text");

        baseWebView.setWebViewInfo(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The message is loaded as HTML with no base URL; its completion triggers onPageFinished,
        // which starts the resize timer.
        webView.loadDataWithBaseURL(null, updateText, "text/html", "UTF-8", null);

        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        l_text.addView(webView);

        int lm = UIManager.dip2px(mContext, 300);
        int hm = UIManager.dip2px(mContext, 40);
        LinearLayout.LayoutParams paramsm = new LinearLayout.LayoutParams(lm, hm);
        paramsm.bottomMargin = UIManager.dip2px(mContext, 10);


        LinearLayout.LayoutParams paramsone = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramsone.weight = 1;


        final Button lb_btn_update = new Button(mContext);
        lb_btn_update.setText(UIManager.getText("bn_os_btn_download"));
        lb_btn_update.setTextColor(Color.WHITE);
        lb_btn_update.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        lb_btn_update.setBackgroundResource(UIManager.getDrawable(mContext, "bn_os_button_blue"));
        paramsone.rightMargin = UIManager.dip2px(mContext, 5);
        lb_btn_update.setLayoutParams(paramsone);


        LinearLayout.LayoutParams paramstwo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        paramstwo.weight = 1;
        Button lb_btn_later = new Button(mContext);
        // A forced update replaces "later" with a quit-game label, because the dialog has no other
        // way to close.
        if (isForce.equals("1"))
            lb_btn_later.setText(UIManager.getText("bn_os_btn_quit_game_text"));
        else
            lb_btn_later.setText(UIManager.getText("bn_os_btn_later"));
        lb_btn_later.setTextColor(Color.BLACK);
        lb_btn_later.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        lb_btn_later.setBackgroundResource(UIManager.getDrawable(mContext, "bn_os_button_gray"));
        paramstwo.leftMargin = UIManager.dip2px(mContext, 5);
        lb_btn_later.setLayoutParams(paramstwo);

        LinearLayout le = new LinearLayout(mContext);
        // A weight sum of 2 with weight 1 on each button splits the 300dp row evenly, and the 5dp
        // side margins leave a 10dp gap between the buttons.
        le.setWeightSum(2);
        le.setLayoutParams(paramsm);
        le.addView(lb_btn_update);
        le.addView(lb_btn_later);


        int w = UIManager.dip2px(mContext, 350);
        int h = UIManager.dip2px(mContext, 300);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
        // The outer box is 350x300dp and vertical: title bar, message area, then the button row.
        UpdateView.this.view.setLayoutParams(params);
        UpdateView.this.view.setGravity(Gravity.CENTER);
        UpdateView.this.view.setOrientation(LinearLayout.VERTICAL);
        UpdateView.this.view.addView(lh);
        UpdateView.this.view.addView(l_text);
        UpdateView.this.view.addView(le);
        UpdateView.this.view.setBackgroundColor(Color.parseColor("#FCFCFC"));

        // 点击"立即下载"按钮
        lb_btn_update.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });

        // 点击"稍后"或"退出游戏"按钮
        lb_btn_later.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
                // Forced update: finish the activity and then kill the app's own process, so the
                // game cannot go on without updating.
                if (isForce.equals("1")) {
                    mContext.finish();
                    int pid = android.os.Process.myPid();
                    if (pid != 0)
                        android.os.Process.killProcess(pid);
                } else {
                    // Optional update: after closing, control returns to the caller through the
                    // board status callback.
                    callBackInit();
                }
            }
        });
    }

    /**
     * 显示软件更新弹框
     */
    @SuppressLint("NewApi")
    public void showDialog(ICallback callback) {
        try {
            updateCallback = callback;
            // The layout is built only while no dialog exists, so the child views are added to
            // this view just once; later calls reuse the dialog.
            if (dialog == null)
                initUpdateView();
            if (dialog != null) {
                dialog.show();
            } else {
                dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).create();
                dialog.setOnKeyListener(keylistener);
                dialog.setCanceledOnTouchOutside(false);
                // The dialog is shown before its window is sized and its content replaced;
                // setContentView after show swaps the AlertDialog's default content for this view.
                dialog.show();
                dialog.getWindow().setLayout(UIManager.dip2px(mContext, 350), LinearLayout.LayoutParams.WRAP_CONTENT);
                dialog.setContentView(view);
                // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window take soft keyboard input
                // for the web content.
                dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    // 监听返回键
    DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            try {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Back key events with repeat count zero, which include the down and up of a
                    // single press, are consumed, so Back does not close the dialog; repeats
                    // return false.
                    if (event.getRepeatCount() == 0) {
                        return true;
                    } else
                        return false;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                // Errors are reported to the statistics uploader as well as printed; the key is
                // then left unhandled.
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
            return false;
        }
    };

    /**
     * 启动SD卡资源下载线程--下载APK文件
     */
    private void startDownload() {
        sdCard = Environment.getExternalStorageDirectory() + "";
        File downloadDir = mContext.getExternalFilesDir("download");
        // The directory actually used is the app-specific external files subdirectory "download";
        // when getExternalFilesDir returns null, sdCard becomes null and the failure branch below
        // runs.
        sdCard = downloadDir != null ? downloadDir.getPath() : null;
        if (TextUtils.isEmpty(sdCard)) {
            Log.d("Download Fail , SD Card Failed To Get");
            showUpdateFailText();
            MyCommon.showText(mContext, UIManager.getText("bn_os_get_sd_card_fail"));
            return;
        }
        if (!TextUtils.isEmpty(updateUrl)) {
            // Decides by the last "/" segment: a link ending in ".../game.apk" gives "game.apk"
            // and is downloaded here, while a link ending in ".../page" gives "page" and opens in
            // the browser. A segment such as "game.apk?v=1" still contains ".apk".
            String[] href = updateUrl.split("/");
            if (!href[href.length - 1].contains(".apk")) {
                Log.d("Download Fail , Download FileName Does Not Contain .Apk");
                openBrowser(updateUrl);
                return;
            }
        } else {
            Log.d("Download Fail , Url is Null");
            MyCommon.showText(mContext, UIManager.getText("bn_os_no_download_link"));
            return;
        }
        // Naming the file by the MD5 of the URL makes the same link always map to the same file
        // and keeps different links from colliding.
        appName = Cryptography.md5(updateUrl) + ".apk";

        // 创建下载目录
        File file = new File(sdCard);
        // The mkdirs result is ignored; an existing directory is fine.
        file.mkdirs();

        progressDialog = new ProgressDialog(mContext, AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setTitle(UIManager.getText("bn_os_tv_game_update"));
        progressDialog.setMessage(UIManager.getText("bn_os_tv_download_in"));
        progressDialog.setIndeterminate(false);
        progressDialog.setCancelable(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.show();
        // With a max of 100, onProgress values are shown on a 0–100 scale and truncated to int, so
        // 42.7 displays as 42.
        progressDialog.setMax(100);

        downloadTask = new DownloadTask(new FilePoint(updateUrl, sdCard, appName), new DownloadListener() {
            @Override
            public void onSuccess() {
                try {
                    Log.d("Download Success , ApkPath : " + sdCard + "/" + appName);
                    // The progress dialog is closed before the existence check, so it goes away on
                    // both outcomes.
                    closeUpdateDialog();
                    // 安装之前判断下载的安装包是否存在
                    File file = new File(sdCard + "/" + appName);
                    if (!file.exists()) {
                        MyCommon.showText(mContext, UIManager.getText("bn_os_open_apk_error"));
                    } else {
                        MyCommon.showText(mContext, UIManager.getText("bn_os_download_finish"));
                        // The same path string built for FilePoint is rebuilt here and handed to
                        // the installer.
                        install(sdCard + "/" + appName);
                    }
                } catch (Exception e) {
                    Log.d("Download Success , Open Fail");
                    e.printStackTrace();
                    MyCommon.showText(mContext, UIManager.getText("bn_os_open_apk_error"));
                    showUpdateFailText();
                }
            }

            @Override
            public void onProgress(float progress) {
                progressDialog.setProgress((int) progress);
            }

            @Override
            public void onFail(String reason) {
                Log.d("Download Fail");
                closeUpdateDialog();
                String msg = UIManager.getText("bn_os_download_fail");
                if (!TextUtils.isEmpty(reason))
                    msg = msg + " , " + reason;
                MyCommon.showText(mContext, msg);
                showUpdateFailText();
            }

            @Override
            public void onPause() {
                Log.d("Download Pause");
                MyCommon.showText(mContext, UIManager.getText("bn_os_download_pause"));
            }

            @Override
            public void onException() {
                Log.d("Download Fail , Download Exception");
                MyCommon.showText(mContext, UIManager.getText("bn_os_download_canel"));
                // Removes the partly written file, which also shows a toast saying whether a file
                // was found, then offers the browser fallback.
                delete();
                closeUpdateDialog();
                showUpdateFailText();
            }
        });
        downloadTask.start();

    }

    private void cancel() {
    }

    /**
     * 软件更新--删除下载的安装包
     */
    private void delete() {
        // The same sdCard/appName path that the download wrote to; both fields are set in
        // startDownload.
        File file = new File(sdCard + "/" + appName);
        if (file.exists()) {
            MyCommon.showText(mContext, UIManager.getText("bn_os_del_apk_success"));
            file.delete();
        } else {
            MyCommon.showText(mContext, UIManager.getText("bn_os_del_apk_fail"));
        }
    }

    /**
     * 打开浏览器下载所需资源
     */
    private void openBrowser(String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            // A chooser lets the user pick a browser; if no app can handle the intent, the
            // Throwable is swallowed.
            mContext.startActivity(Intent.createChooser(intent, UIManager.getText("bn_os_select_browser")));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始执行安装--安装包apkPath路径
     */
    private void install(String apkPath) {
        Log.i("开始执行安装: " + apkPath);
        try {
            File apkfile = new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checks the app's targetSdkVersion, not the device's version. Apps targeting 24 or
            // higher get a content URI from FileProvider with authority "<package>.fileprovider",
            // which must match a provider declared in the manifest.
            if (mContext.getApplicationInfo().targetSdkVersion >= 24) {
                Log.w("Android版本大于 N(7.0) ，开始使用 fileProvider 进行安装");
                String apkPackageName = SDKManager.getInstance().getApkPackageName();
                Uri contentUri = FileProvider.getUriForFile(mContext, apkPackageName + ".fileprovider", apkfile);
                // The read grant lets the installer open the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            } else {
                Log.w("正常进行安装");
                intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
            }
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            MyCommon.showText(mContext, UIManager.getText("bn_os_open_apk_error"));
        }
    }

    /**
     * 关闭软件更新进度条弹窗
     */
    public void closeUpdateDialog() {
        // The null check covers calls made before any download has started.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * 下载失败或程序出错--手机浏览器打开下载
     */
    private void showUpdateFailText() {
        // Fallback dialog: "yes" opens updateUrl in a browser chooser, and "no" just dismisses.
        new AlertDialog.Builder(mContext, AlertDialog.THEME_HOLO_LIGHT).setTitle(UIManager.getText("bn_os_download_error"))
                .setMessage(UIManager.getText("bn_os_browser_open_download"))
                .setPositiveButton(UIManager.getText("bn_os_btn_yes"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Log.d("Download Link : " + updateUrl);
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.VIEW");
                        Uri content_url = Uri.parse(updateUrl);
                        intent.setData(content_url);
                        mContext.startActivity(Intent.createChooser(intent, UIManager.getText("bn_os_select_browser")));
                    }
                })
                .setNegativeButton(UIManager.getText("bn_os_btn_no"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                }).show();
    }

    /**
     * 检测公告板状态--开启回调1，否则回调0
     */
    public void callBackInit() {
        // Status "1" reports 1 and anything else, including empty, reports 0. updateCallback is
        // assigned in showDialog, so this must run after it.
        String status = InitData.getInitData().getContent().getBoard().getStatus();
        if (!TextUtils.isEmpty(status) && status.equals("1")) {
            updateCallback.onFinished(1, null);
        } else {
            updateCallback.onFinished(0, null);
        }
    }

    public void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void interceptClose(int type) {
        try {
            // Only optional updates can be closed from the web content; a close request during a
            // forced update is ignored.
            if (!isForce.equals("1")) {
                closeDialog();
                callBackInit();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void interceptGo(String url, String headers) {
        try {
            // Navigation stays inside the same message web view, with the request headers built by
            // baseWebView.
            webView.loadUrl(url, baseWebView.getHeaders(headers));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void interceptHttp(String url) {
        try {
            // HTTP links are opened in a separate full-screen web view rather than inside the
            // small dialog.
            WebViewManager.getInstance().showFullScreenWebView(mContext, url);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // A 10ms one-shot timer defers measuring until after the current layout pass; onFinish
        // measures with type 2.
        mCountDownTimer = new CountDownTimer(10, 10) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                try {
                    updateWebView(2);
                } catch (Throwable e) {
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }
            }
        };
        mCountDownTimer.start();//开始计数

    }

    /**
     * Counts retries across all calls and caps them at 5.
     */
    int number = 0;//未获取到网页高度时的重试次数

    /**
     * 根据网页高度更新webview区域大小
     *
     * @param type 2 为倒计时结束时的调用，未获取到高度时会重试
     */
    private void updateWebView(int type) {
        // In landscape the message area keeps its initial 200dp height.
        if (ScreenUtils.isLandscape(mContext)) {
            return;
        }
        // measure(0, 0) passes UNSPECIFIED for both dimensions, so the measured height is the
        // content's natural height.
        webView.measure(0, 0);
        int height = webView.getMeasuredHeight();
        // If the height is still zero, the timer is restarted and the count goes up 0→1…→5. After
        // five retries, a zero height falls through and gets the 200dp minimum.
        if (type == 2 && height <= 0 && number < 5) {
            number++;
            mCountDownTimer.start();
            return;
        }
        // A positive height found on a type 1 call stops any pending timer retry.
        if (type == 1 && height > 0 && mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Clamps the message area between 200dp and 400dp and wraps the content in between. At
        // density 2 that is 400px and 800px, so a 600px page wraps and a 1000px page gets 800px.
        if (height < UIManager.dip2px(mContext, 200)) {
            textBoxParams.height = UIManager.dip2px(mContext, 200);
        } else if (height > UIManager.dip2px(mContext, 400)) {
            textBoxParams.height = UIManager.dip2px(mContext, 400);
        } else {
            textBoxParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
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
