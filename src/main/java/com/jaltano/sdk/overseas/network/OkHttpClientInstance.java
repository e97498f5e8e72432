/*
 * Sends form POST and query-string GET requests through OkHttp without blocking and hands each
 * final outcome to the caller's callback on the Android main thread. Both request paths build
 * headers with addHeaders, get a new client from getOkHttpClient, which applies setSSL, and wrap
 * the callback in a RetryCallback. That wrapper compares the JSON "ret" field of each response
 * with the expected value. It re-enqueues the same request until the values match or the retry
 * budget runs out, and network failures draw on the same budget.
 */
package com.jaltano.sdk.overseas.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.common.device.AndroidOSInfo;
import com.jaltano.sdk.overseas.entity.OkHttpInfo;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.manager.OverseasSDK;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.net.URLEncoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class OkHttpClientInstance {

    private static final OkHttpClientInstance instance = new OkHttpClientInstance();

    public static OkHttpClientInstance getInstance() {
        return instance;
    }

    /**
     * Builds a new client for every request and every retry, so nothing is pooled between them.
     * The connect timeout is fixed at 10 seconds, and the read timeout is the OkHttpInfo time in
     * seconds.
     */
    private OkHttpClient getOkHttpClient(long time) {
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        setSSL(builder);
        return builder.connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(time, TimeUnit.SECONDS)
                .build();
    }

    /**
     * Every request starts with an Accept-Language header taken from the init activity's language.
     * addHeader appends rather than replaces, so a caller-supplied Accept-Language gives the
     * request two values, and a null header value is sent as the text "null".
     */
    private Request.Builder addHeaders(HashMap<String, Object> headerData) {
        Request.Builder requestBuilder = new Request.Builder();

        String lang = AndroidOSInfo.getLanguage(OverseasSDK.getInstance().getInitActivity());
        requestBuilder.addHeader("Accept-Language", lang);

        if (headerData != null) {
            for (String key : headerData.keySet()) {
                requestBuilder.addHeader(key, String.valueOf(headerData.get(key)));
            }
        }
        return requestBuilder;
    }

    /**
     * RequestBody 处理post请求内容
     */
    public Call post(String url, HashMap<String, Object> requestParams, OkHttpInterface.CallBack callBack) {
        // Uses a default OkHttpInfo, so timeout, headers, expected ret and retry count all come
        // from its defaults.
        return post(url, requestParams, new OkHttpInfo(), callBack);
    }

    /**
     * Each form value goes through String.valueOf, so null is sent as "null", and a null map sends
     * an empty form. Returns the Call so the caller can cancel it, or null if building threw, in
     * which case onFailure(-1, ...) has already run on the calling thread rather than the main
     * thread.
     */
    public Call post(String url, HashMap<String, Object> requestParams, OkHttpInfo info, OkHttpInterface.CallBack callBack) {
        try {
            FormBody.Builder formBodyBuilder = new FormBody.Builder();
            if (requestParams != null) {
                for (String key : requestParams.keySet()) {
                    formBodyBuilder.add(key, String.valueOf(requestParams.get(key)));
                }
            }

            FormBody requestBody = formBodyBuilder.build();
            Request request = addHeaders(info.getHeaderData())
                    .url(url)
                    .post(requestBody)
                    .build();
            Call call = getOkHttpClient(info.getTime()).newCall(request);
            call.enqueue(new RetryCallback(callBack, info));
            return call;
        } catch (Throwable e) {
            e.printStackTrace();
            callBack.onFailure(-1, null, UIManager.getText("bn_os_network_request_error"));
        }
        return null;
    }

    public Call get(String url, HashMap<String, Object> requestParams, OkHttpInterface.CallBack callBack) {
        return get(url, requestParams, new OkHttpInfo(), callBack);
    }

    /**
     * Values are URL-encoded as UTF-8 but keys are used as given, and the pair order follows
     * HashMap iteration. For example, {page: 2, q: "a b"} may give url?q=a+b&page=2.
     */
    public Call get(String url, HashMap<String, Object> requestParams, OkHttpInfo info, OkHttpInterface.CallBack callBack) {
        StringBuilder builder = new StringBuilder();
        try {
            if (requestParams != null) {
                for (String key : requestParams.keySet()) {
                    if (builder.length() > 0) {
                        builder.append("&");
                    }
                    builder.append(String.format("%s=%s", key, URLEncoder.encode(String.valueOf(requestParams.get(key)), "utf-8")));
                }
            }

            // An empty query leaves url unchanged; otherwise "?" and the query are appended, so a
            // url already holding a "?" gets a second one.
            String u = String.format("%s%s", url, TextUtils.isEmpty(builder) ? builder.toString() : "?" + builder.toString());
            Request request = addHeaders(info.getHeaderData())
                    .url(u)
                    .build();
            Call call = getOkHttpClient(info.getTime()).newCall(request);
            call.enqueue(new RetryCallback(callBack, info));
            return call;
        } catch (Throwable e) {
            // As in post, build failures are reported on the calling thread with code -1, and
            // null is returned.
            e.printStackTrace();
            callBack.onFailure(-1, null, UIManager.getText("bn_os_network_request_error"));
        }
        return null;
    }

    /**
     * Backs TLS with the platform's default trust store, using the first X509TrustManager it
     * reports. If there is none, or any step throws, the method returns quietly and the builder
     * keeps OkHttp's defaults.
     */
    public void setSSL(OkHttpClient.Builder builder) {
        try {
            // 使用系统默认的证书信任校验
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            X509TrustManager trustManager = null;
            for (TrustManager manager : trustManagerFactory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    trustManager = (X509TrustManager) manager;
                    break;
                }
            }
            if (trustManager == null) {
                return;
            }
            final SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            builder.sslSocketFactory(sslContext.getSocketFactory(), trustManager);
        } catch (Throwable e) {
        }
    }

    /**
     * One counter, retryCount, serves both the ret-mismatch path in onSuccess and onFailure, so a
     * request is sent at most getRetryNum() + 1 times. Retries resend call.request() on a new
     * client with this same object as the callback. Exceptions thrown by the caller's callback are
     * printed and uploaded through StatisticsUploader instead of propagating.
     */
    final class RetryCallback extends OkHttpInterface {
        private int retryCount = 0;
        private OkHttpInterface.CallBack callBack;
        private OkHttpInfo info;

        private RetryCallback(OkHttpInterface.CallBack callBack, OkHttpInfo info) {
            this.callBack = callBack;
            this.info = info;
        }

        @Override
        public final void onSuccess(final int statusCode, final Call call, final Response response, final String responseString) {
            try {
                // A missing "ret" reads as -1. A body that is not JSON throws and is reported as a
                // failure below.
                int ret = new JSONObject(responseString).optInt("ret", -1);
                // An expected ret of -999 turns checking off, and an exhausted budget delivers
                // whatever came back. Example with getRetryNum() 2, expected ret 1 and a server
                // that always answers 0: the first two responses re-enqueue (retryCount 1, then
                // 2), and the third is delivered as a success with ret 0.
                if (info.getRet() == -999 || retryCount >= info.getRetryNum()) {
                    // 始终访问 每个返回参数都会回调
                    // 需要重试 错误时回调
                } else if (ret == info.getRet()) {
                    // 请求成功
                } else {
                    // 需要重试
                    retryCount++;
                    // 重新执行
                    getOkHttpClient(info.getTime()).newCall(call.request()).enqueue(this);
                    return;
                }

                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            if (callBack != null) {
                                callBack.onSuccess(statusCode, call, response, responseString);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            StatisticsUploader.getInstance().uploadErrorInfo(e);
                        }
                    }
                });
            } catch (Throwable e) {
                e.printStackTrace();
                // A non-JSON body or any other error here goes to onFailure with the original
                // status code, so it uses up the retry budget like a network failure.
                onFailure(statusCode, call, UIManager.getText("bn_os_network_request_error"));
            }
        }

        @Override
        public final void onFailure(final int rCode, final Call call, final String response) {
            // The code and message of each retried failure are dropped; only the last failure
            // reaches the caller.
            if (retryCount < info.getRetryNum()) {
                retryCount++;
                getOkHttpClient(info.getTime()).newCall(call.request()).enqueue(this);
            } else {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public final void run() {
                        try {
                            if (callBack != null) {
                                callBack.onFailure(rCode, call, response);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            StatisticsUploader.getInstance().uploadErrorInfo(e);
                        }
                    }
                });
            }
        }
    }

}
