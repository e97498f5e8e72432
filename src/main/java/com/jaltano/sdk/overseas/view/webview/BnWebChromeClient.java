/*
 * Handles the WebView's chrome events: progress goes to BaseWebView's OnProgressListener, and file
 * inputs open a picker through the host fragment. The page's callback is kept in a field from the
 * chooser request until onActivityResult arrives with code 1001. That call delivers the chosen
 * URIs, or null, and then clears the field. Only one pick can be pending, since a new request
 * overwrites the stored callback.
 */
package com.jaltano.sdk.overseas.view.webview;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.jaltano.sdk.overseas.common.Log;

public class BnWebChromeClient extends WebChromeClient {
    private Activity activity;
    private Fragment fragment;
    /**
     * Single-URI callback stored by the openFileChooser overloads; results reach it only below API
     * 21.
     */
    private ValueCallback<Uri> valueCallback;
    /**
     * URI-array callback stored by onShowFileChooser; results reach it from API 21 on.
     */
    private ValueCallback<Uri[]> valueCallbackList;
    private BaseWebView.OnProgressListener onProgressListener;
    private final int INTENT_PHOTO = 1001;

    public BnWebChromeClient(Activity activity){
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setOnProgressListener(BaseWebView.OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (onProgressListener != null) {
            onProgressListener.onProgressChanged(view, newProgress);
        }
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        valueCallback = uploadMsg;
        showFile(acceptType);
    }

    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        valueCallback = uploadMsg;
        showFile(acceptType);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        valueCallbackList = filePathCallback;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (null != fileChooserParams && fileChooserParams.getAcceptTypes().length > 0) {
                showFile(fileChooserParams.getAcceptTypes()[0]);
            } else {
                showFile("*/*");
            }
        }
        return true;
    }

    private void showFile(String acceptType) {
        Log.d("[BnWebChromeClient] Start Select File , Type : "+acceptType);
        if(TextUtils.isEmpty(acceptType)){
            acceptType = "*/*";
        }
        Intent intent = new Intent();
        // From KitKat on, the picker is ACTION_PICK over external images with the accept type as
        // MIME type; before that it is ACTION_GET_CONTENT of that type.
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType(acceptType);
        } else {
            intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, acceptType);
        }
        // Without a fragment no picker starts and the stored callback stays pending.
        if(fragment != null) {
            fragment.startActivityForResult(intent, INTENT_PHOTO);
        }
    }

    private void selectH5File(Intent data){
        try{
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                if (valueCallback == null){
                    Log.d("[BnWebChromeClient] The fileChooserParams is null");
                    return;
                }
                Uri result = data.getData();
                valueCallback.onReceiveValue(result);
                Log.d("[BnWebChromeClient] File Callback Success , < 21");
            } else {
                if(valueCallbackList == null){
                    Log.d("[BnWebChromeClient] The fileChooserParamsList is null");
                    return;
                }
                // Each ClipData item becomes one result, but a non-null data string then replaces
                // the whole array with that single URI; when both are null the callback receives
                // null.
                Uri[] results = null;
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null){
                    results = new Uri[]{Uri.parse(dataString)};
                }
                valueCallbackList.onReceiveValue(results);
                Log.d("[BnWebChromeClient] File Callback Success , > 21");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Cleared even after an exception, so the next chooser request starts fresh.
        valueCallback = null;
        valueCallbackList = null;
    }

    public void onActivityResult(int requestCode,int resultCode,Intent data){
        if (requestCode == INTENT_PHOTO){
            if (resultCode == Activity.RESULT_OK){
                selectH5File(data);
            } else {
                // Any result other than RESULT_OK answers the pending callback for this API level
                // with null and clears it.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    if (valueCallback != null) {
                        valueCallback.onReceiveValue(null);
                        valueCallback = null;
                    }
                } else {
                    if(valueCallbackList != null){
                        valueCallbackList.onReceiveValue(null);
                        valueCallbackList = null;
                    }
                }
            }
        }
    }
}
