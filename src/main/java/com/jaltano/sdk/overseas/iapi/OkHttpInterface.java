/*
 * Adapts OkHttp's Callback to a two-method result contract. The nested CallBack interface mirrors
 * those two methods, so callers such as LoginManager can take results without subclassing.
 */
package com.jaltano.sdk.overseas.iapi;

import com.jaltano.sdk.overseas.view.res.UIManager;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * An OkHttp callback that reads the body once: a 2xx reply goes to onSuccess, anything else and
 * transport failures to onFailure.
 */
public abstract class OkHttpInterface implements Callback {

    public interface CallBack {
        void onSuccess(int statusCode, Call call, Response response, String responseString);

        void onFailure(int code, Call call, String msg);
    }

    public abstract void onSuccess(int statusCode, Call call, Response response, String responseString);

    public abstract void onFailure(int code, Call call, String msg);

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // The body is read once with string(), which consumes it, so subclasses get the text and
        // should not read response.body() again. A null body arrives as "".
        String body = response.body() == null ? "" : response.body().string();
        if (response.isSuccessful()) {
            onSuccess(response.code(), call, response, body);
        } else {
            onFailure(response.code(), call, body);
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // Transport failures use code -1 and a generic network text. The IOException itself is not
        // passed on.
        onFailure(-1, call, UIManager.getText("bn_os_network_request_error"));
    }
}
