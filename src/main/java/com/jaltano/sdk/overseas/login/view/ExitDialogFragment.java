/*
 * Shows an exit-confirmation dialog with quit and continue buttons and, when the init data enables
 * it, a clickable ad image in place of the quit text. onCreateView builds the view once, wires the
 * clicks in initViews, then calls loadExitAd. loadExitAd either shows the static cached bitmap
 * right away or downloads the image with OkHttp and shows it on the UI thread. Because the bitmap
 * is static, it is shared by every instance of this dialog, so later dialogs skip the download. A
 * quit click reports to the BaseDialog callback, a continue click dismisses, and an ad click opens
 * the configured link in a browser.
 */
package com.jaltano.sdk.overseas.login.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.entity.InitData;
import com.jaltano.sdk.overseas.manager.BaseDialog;
import com.jaltano.sdk.overseas.network.OkHttpClientInstance;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能：退出对话框
 * 描述：可展示后台配置的广告图片
 */
public final class ExitDialogFragment extends BaseDialog implements View.OnClickListener {

    /**
     * Within this class it is assigned only inside the runOnUiThread runnables after a successful
     * download, and it is never cleared here, so later dialogs reuse it.
     */
    public static Bitmap exitAdBitmap;

    /**
     * Kept so that a repeated onCreateView returns the same view without re-running setup or the
     * ad load.
     */
    private View rootView;

    TextView quitTextView;//退出文案
    private Button quitButton;//退出游戏
    private Button continueButton;//继续游戏
    ImageButton adImageButton;//广告图片

    /**
     * Parsed from the exit-ad status string; only the value 1 turns the ad on.
     */
    private int adStatus;//广告状态 1 展示
    private String adImageUrl;//广告图片地址
    /**
     * Read again from init data on each ad click, not at load time.
     */
    private String adUrl;

    @Override
    protected int getLayoutResId() {
        return UIManager.getLayout(getActivity() , "bn_os_fragment_quit");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        try {
            // Setup runs only the first time; later calls return the existing rootView.
            if(rootView == null){
                rootView = super.onCreateView(inflater, container, savedInstanceState);
                initViews();
                loadExitAd();
            }
        } catch (Throwable throwable) {
            // Any failure during setup dismisses the dialog, shows a loading-failure toast and
            // uploads the error; rootView may still be returned partly wired.
            throwable.printStackTrace();
            dismiss();
            MyCommon.showText(getActivity() , UIManager.getText("bn_os_page_loading_fail"));
            StatisticsUploader.getInstance().uploadErrorInfo(throwable);
        }
        return rootView;
    }

    private void initViews(){
        quitTextView = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_tv_quit_text"));
        adImageButton = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_iv_quit_img"));
        quitButton = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_btn_quit"));
        continueButton = rootView.findViewById(UIManager.getID(getActivity() , "bn_os_btn_continue"));

        adImageButton.setOnClickListener(this);
        quitButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
    }

    /**
     * 加载后台配置广告
     */
    private void loadExitAd(){
        try{
            // A null anywhere in the init-data chain, or a status that is not a number, throws;
            // the outer catch only prints it, leaving the plain quit text and no ad.
            adStatus = Integer.valueOf(InitData.getInitData().getContent().getExit_ad().getStatus());
            adImageUrl = InitData.getInitData().getContent().getExit_ad().getImg();
            // Both conditions are needed: status "1" with an empty image URL shows no ad.
            if(adStatus == 1 && !TextUtils.isEmpty(adImageUrl)){
                // When an earlier download was cached, the ad is shown at once with no request.
                if(exitAdBitmap != null){
                    adImageButton.setImageBitmap(exitAdBitmap);
                    adImageButton.setVisibility(View.VISIBLE);
                    quitTextView.setVisibility(View.GONE);
                }else{
                    // A new client is built on each load, with SSL settings applied to the builder
                    // by OkHttpClientInstance before build.
                    OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
                    OkHttpClientInstance.getInstance().setSSL(builder);
                    // enqueue runs the request asynchronously and the callbacks come on an OkHttp
                    // worker thread, which is why view changes are posted with runOnUiThread.
                    builder.build().newCall(new Request.Builder().get().url(adImageUrl).build()).enqueue(new Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            // A network failure is only logged; the dialog keeps showing the quit
                            // text.
                            Log.d("Exit_AD Load Fail , Network Error , " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // A non-2xx reply, such as a 404, is logged and the image is not
                            // shown.
                            if(!response.isSuccessful()){
                                Log.d("Exit_AD Load Fail , Network Error , Code : " + response.code() + " , Msg : " + response.message());
                                return;
                            }
                            try{
                                //加载图片
                                final byte[] bytes = response.body().bytes();
                                // If the fragment has no activity by the time the response
                                // arrives, the exception is caught below and only printed.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try{
                                            // decodeByteArray returns null for bytes it cannot
                                            // decode; the cache then stays null, so the next
                                            // dialog downloads again.
                                            exitAdBitmap = BitmapFactory.decodeByteArray(bytes , 0 , bytes.length);
                                            adImageButton.setImageBitmap(exitAdBitmap);
                                            adImageButton.setVisibility(View.VISIBLE);
                                            quitTextView.setVisibility(View.GONE);
                                        }catch(Throwable e){
                                            e.printStackTrace();
                                            StatisticsUploader.getInstance().uploadErrorInfo(e);
                                        }
                                    }
                                });
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }catch(Throwable e){
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // The three checks are separate ifs that compare the clicked view's id against each
        // control.
        int id = v.getId();

        if(id == quitButton.getId()){
            // Quit is reported through the callback with code 27 and a JSON message built from the
            // quit text; this dialog does not dismiss itself here.
            getCallBack().onFinished(27 , MyCommon.jsonMsg(UIManager.getText("bn_os_btn_quit_game_text")));
        }

        if(id == continueButton.getId()){
            dismiss();
        }

        if(id == adImageButton.getId()){
            // An empty or missing link makes the ad click do nothing.
            adUrl = InitData.getInitData().getContent().getExit_ad().getUrl();
            if(!TextUtils.isEmpty(adUrl)){
                MyCommon.openBrowser(getActivity() , adUrl);
            }
        }
    }

    /**
     * 加载广告图片
     */
    private void loadAdImage(){
        // Repeats the download, decode and display sequence from the uncached branch of
        // loadExitAd, using the adImageUrl field, which must already be set.
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        OkHttpClientInstance.getInstance().setSSL(builder);
        builder.build().newCall(new Request.Builder().get().url(adImageUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("Exit_AD Load Fail , Network Error , " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if(!response.isSuccessful()){
                    Log.d("Exit_AD Load Fail , Network Error , Code : " + response.code() + " , Msg : " + response.message());
                    return;
                }
                try{
                    //加载图片
                    final byte[] bytes = response.body().bytes();
                    // Same switch to the UI thread as in loadExitAd, needed because the view
                    // updates below must not run on the OkHttp thread.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                exitAdBitmap = BitmapFactory.decodeByteArray(bytes , 0 , bytes.length);
                                adImageButton.setImageBitmap(exitAdBitmap);
                                adImageButton.setVisibility(View.VISIBLE);
                                quitTextView.setVisibility(View.GONE);
                            }catch(Throwable e){
                                e.printStackTrace();
                                StatisticsUploader.getInstance().uploadErrorInfo(e);
                            }
                        }
                    });
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        // The static exitAdBitmap is not released here, so it stays available to the next exit
        // dialog.
        super.onDestroy();

    }

}
