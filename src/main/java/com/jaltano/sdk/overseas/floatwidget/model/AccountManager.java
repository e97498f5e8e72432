/*
 * Runs the user center's account requests through SdkApi and hands every result to an ICallback as
 * the server's ret and reply. The private reply adapter turns HTTP success and failure into that
 * form, with ret 0 and a message object on failure. getUserInfo and the update methods also copy
 * email and phone into the UserInfo singleton and the stored account record. changePassword
 * reports to the FloatWidgetListener from setCallback, so that listener must be set before the
 * call.
 */
package com.jaltano.sdk.overseas.floatwidget.model;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.Button;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.iapi.FloatWidgetListener;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.SdkApi;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.json.JSONObject;

import okhttp3.Call;
import okhttp3.Response;

/**
 * The user center's account requests: account info, codes, binding and password change. Each
 * ICallback gets the server's ret and its whole reply.
 */
public class AccountManager {
    /**
     * Created eagerly and shared.
     */
    private static final AccountManager instance = new AccountManager();
    /**
     * Used only by changePassword; if it is null the result of a password change is dropped.
     */
    private FloatWidgetListener listener;

    public static AccountManager getInstance() {
        return instance;
    }

    public void setCallback(FloatWidgetListener listener) {
        this.listener = listener;
    }

    /**
     * Reads the account's bound email and phone into UserInfo ("area,number" for the phone).
     */
    public void getUserInfo(String userName, String token, final ICallback callback) {
        // The token check's reply carries the account's bound mail and phone, so it also serves as
        // the user info request.
        SdkApi.verifyToken(userName, token, reply(new ICallback() {
            @Override
            public void onFinished(int ret, JSONObject json) {
                JSONObject content = json.optJSONObject("content");
                // UserInfo is changed only on ret 1 with a content object; the callback still runs
                // in every case.
                if (ret == 1 && content != null) {
                    String phone = content.optString("phone");
                    UserInfo.getInstance().setEmail(content.optString("mail"));
                    // The phone is kept as "area,number", e.g. area_code "82" and phone
                    // "1012345678" give "82,1012345678"; an empty phone gives "".
                    UserInfo.getInstance().setPhone(TextUtils.isEmpty(phone) ? "" : content.optString("area_code") + "," + phone);
                }
                callback.onFinished(ret, json);
            }
        }));
    }

    public void sendCode(String email, String type, ICallback callback) {
        SdkApi.sendEmailCode(email, type, reply(callback));
    }

    /**
     * Binds the email (bindType 1) or phone (bindType 3).
     */
    public void bind(LoginInfo info, ICallback callback) {
        SdkApi.bindAccount(info, reply(callback));
    }

    /**
     * Unbinds the email (bindType 2) or phone (bindType 4).
     */
    public void unbind(LoginInfo info, ICallback callback) {
        // Sends the same request as bind; only the bindType in info decides between binding and
        // unbinding.
        bind(info, callback);
    }

    public void updateEmail(String userName, String email) {
        // Updates the in-memory user first, then the stored account record through LoginHelper.
        UserInfo.getInstance().setEmail(email);
        LoginHelper.getInstance().updateUser("email", email, "userName", userName);
    }

    /**
     * @param type  3 bound, 4 unbound
     * @param phone "area,number", or "" once unbound
     */
    public void updatePhone(int type, String userName, String phone) {
        // Any type other than 3 clears the phone, both in memory and in the stored record.
        UserInfo.getInstance().setPhone(type == 3 ? phone : "");
        LoginHelper.getInstance().updateUser("tel", type == 3 ? phone : "", "userName", userName);
    }

    /**
     * The passwords go to the server hashed as at login; the listener gets the plain new one.
     */
    public void changePassword(final String userName, String oldPass, final String newPass, String token) {
        // Both passwords are hashed with LoginHelper.saltedMd5 before sending; newPass is captured
        // plain for the listener.
        SdkApi.changePassword(userName, LoginHelper.saltedMd5(oldPass), LoginHelper.saltedMd5(newPass), token,
                reply(new ICallback() {
                    @Override
                    public void onFinished(int ret, JSONObject json) {
                        if (listener == null) {
                            return;
                        }
                        if (ret == 1) {
                            listener.onPasswordChanged(userName, newPass);
                        } else {
                            // The failure text joins the localized prefix with the server's msg,
                            // which is "" when the reply has none.
                            listener.onFailed(UIManager.getText("bn_os_modify_fail") + " , " + json.optString("msg"));
                        }
                    }
                }));
    }

    /**
     * Disables the button for 45 s, counting down on it.
     */
    public void startResendCountdown(final Button button) {
        button.setClickable(false);
        // CountDownTimer posts its ticks to the calling thread's Looper, so this must run on the
        // UI thread, which touching the button needs as well.
        new CountDownTimer(45000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops part seconds, so 44999 ms left shows as 44s.
                button.setText(millisUntilFinished / 1000L + "s " + UIManager.getText("bn_os_btn_second_resend"));
            }

            @Override
            public void onFinish() {
                // Only after the full 45 s is the button clickable again with the resend label.
                button.setClickable(true);
                button.setText(UIManager.getText("bn_os_resend"));
            }
        }.start();
    }

    /**
     * Hands a reply on as (ret, json); a failure as (0, its message).
     */
    private static OkHttpInterface.CallBack reply(final ICallback callback) {
        // Turns an OkHttp result into (ret, json) so every request above reports in the same form.
        return new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int statusCode, Call call, Response response, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    // A reply with no ret field gives 0, like a failure.
                    callback.onFinished(json.optInt("ret"), json);
                } catch (Exception e) {
                    // Text that is not a JSON object is reported as ret 0 with the parsing error
                    // message.
                    callback.onFinished(0, MyCommon.jsonMsg(UIManager.getText("bn_os_data_parsing_error")));
                }
            }

            @Override
            public void onFailure(int code, Call call, String msg) {
                // A network failure also reaches the callback as ret 0, with the failure message
                // wrapped by MyCommon.jsonMsg.
                callback.onFinished(0, MyCommon.jsonMsg(msg));
            }
        };
    }

    /**
     * Reports the active network's type name for the device info.
     */
    public static class NetworkHelper {
        /**
         * "WIFI", "MOBILE" and so on, or "NONE" when offline.
         */
        public static String getNetworkName(Activity activity) {
            ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            // A network that is present but not connected also counts as "NONE".
            return info == null || !info.isConnected() ? "NONE" : info.getTypeName();
        }
    }
}
