/*
 * Builds and sends signed HTTP requests for an SDK's setup, account, payment and event-reporting
 * calls. Most methods fill a HashMap with request fields plus app and device values read from the
 * SDKManager singleton. They sign the map with MyCommon.getSign and the pay sign, then hand it and
 * the caller's callback to OkHttpClientInstance. The instance methods run on one shared SdkApi
 * whose currency field carries over between buildPayParams calls; the static methods keep no
 * state. The event methods send GET requests to webAppUrl, either with an MD5 of a hand-built
 * string as the sign or with no sign. buildWebPayUrl only returns a URL string and sends nothing.
 */
package com.jaltano.sdk.overseas.manager;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.common.util.Cryptography;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.entity.OkHttpInfo;
import com.jaltano.sdk.overseas.entity.SignInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.network.OkHttpClientInstance;
import com.jaltano.sdk.overseas.network.ServerUrls;
import com.jaltano.sdk.overseas.push.FirebaseMessagingManager;
import com.jaltano.sdk.overseas.statistics.AppsFlyerHelper;

import java.util.HashMap;

/**
 * A final class with a private-by-default constructor use only through getInstance for its
 * instance methods; the static methods can be called without it.
 */
public final class SdkApi {

    /**
     * Created eagerly when the class loads, so every getInstance call returns this same object and
     * the currency field below is shared by all callers.
     */
    private final static SdkApi instance = new SdkApi();

    public static SdkApi getInstance() {
        return instance;
    }

    private String accessToken;

    /**
     * Starts as "USD" and is replaced only in buildPayParams, and only when payInfo carries a
     * non-empty currency. The new value then stays for later orders that omit currency. For
     * example, an order with "EUR" followed by one with no currency sends "EUR" both times, not
     * "USD".
     */
    private String currency = "USD";

    /**
     * Returns a new OkHttpInfo on each call, with time 20 and retry number 2. Because each caller
     * gets its own object, changing one request's settings cannot leak into another.
     * reportDeviceInfo, login, register, createOrder and pay use it.
     */
    public static OkHttpInfo buildDefaultInfo() {
        OkHttpInfo info = new OkHttpInfo();
        info.setTime(20L);
        info.setRetryNum(2);
        return info;
    }

    /**
     * Unlike the methods that use buildDefaultInfo, this call sets time to 10 rather than 20, with
     * the same retry number of 2.
     */
    public static void sendInitInfo(OkHttpInterface.CallBack callBack) {
        HashMap<String, Object> init = new HashMap<>();
        init.put("channel", SDKManager.getInstance().getJHChannel());
        init.put("app_id", SDKManager.getInstance().getAppID());
        init.put("game_version", SDKManager.getInstance().getGameVersion());
        init.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        init.put("time", TimeUtil.unixTime());
        init.put("device_id", SDKManager.getInstance().getDeviceId());
        init.put("imei", SDKManager.getInstance().getIMEI());
        init.put("os", "android");
        // The sign is computed while the map still lacks a "sign" key, so the sign never covers
        // itself. Any field put after this line would not be part of what getSign sees, so new
        // fields must go above it.
        String s = MyCommon.getSign(init, SDKManager.getInstance().getPaySign());
        init.put("sign", s);
        OkHttpInfo info = new OkHttpInfo();
        info.setTime(10L);
        info.setRetryNum(2);
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.initUrl, init, info, callBack);
    }

    /**
     * 一键注册接口
     */
    final public void reportDeviceInfo(OkHttpInterface.CallBack callBack) {
        // Sends the device and app fields with no user credentials, signed the same way as the
        // other requests, to quickRegUrl.
        HashMap<String, Object> info = new HashMap<>();
        info.put("device_id", SDKManager.getInstance().getDeviceId());
        info.put("imei", SDKManager.getInstance().getIMEI());
        info.put("os_version", SDKManager.getInstance().getAndroidVersion());
        info.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        info.put("device_name", SDKManager.getInstance().getDeviceName());
        info.put("app_id", SDKManager.getInstance().getAppID());
        info.put("channel", SDKManager.getInstance().getJHChannel());
        info.put("os", "android");
        info.put("time", TimeUtil.unixTime());
        // The getSign argument is evaluated before put runs, so the map it receives has every
        // field except "sign". This keeps the same sign-last order as sendInitInfo.
        info.put("sign", MyCommon.getSign(info, SDKManager.getInstance().getPaySign()));
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.quickRegUrl,
                info, buildDefaultInfo(), callBack);
    }

    /**
     * login接口
     *
     * @param info     用户信息
     * @param callBack 回调
     */
    final public void login(LoginInfo info, OkHttpInterface.CallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        // The caller's type is sent as login_type first; the token path and the type 0 and
        // fallback type 8 paths overwrite it below.
        int type = info.getLoginType();
        map.put("login_type", type);
        // Token login takes precedence over every type. With token login on and a non-empty token,
        // only access_token is sent, with login_type forced to 2 and no credentials. With an empty
        // token, the request falls through to the type branches, even when token login is set.
        if (info.isTokenLogin() && !TextUtils.isEmpty(info.getToken())) {
            map.put("access_token", info.getToken());
            map.put("login_type", 2);
        } else {
            if (type == 1) {
                map.put("name", info.getUserName());
                map.put("password", info.getMd5Pass());
            } else if (type == 0) {
                map.put("name", info.getEmail());
                map.put("password", info.getMd5Pass());
                map.put("login_type", 1);
            } else if (type == 8) {
                // The fallback applies only when auto login is on and any of area code, phone or
                // code is empty. For example, auto login with phone "" sends name and password
                // with login_type 1. Without auto login, the phone fields are sent as they are,
                // even if empty.
                if (info.isAutoLogin() && (TextUtils.isEmpty(info.getArea_code()) || TextUtils.isEmpty(info.getPhone()) ||
                        TextUtils.isEmpty(info.getTelCode()))) {//非登录窗口显示，先用账号密码登录
                    map.put("login_type", 1);
                    map.put("name", info.getUserName());
                    map.put("password", info.getMd5Pass());
                } else {
                    map.put("area_code", info.getArea_code());
                    map.put("phone", info.getPhone());
                    map.put("code", info.getTelCode());
                }
            } else if (type == 3) {//facebook登录
                map.put("fb_id", info.getFbID());
                map.put("fb_token", info.getFbToken());
                map.put("third_name", info.getThirdName());
            } else if (type == 4) {//google登录
                map.put("g_token", info.getG_token());
                map.put("third_name", info.getThirdName());
            } else if (type == 9) {
                map.put("n_token", info.getN_token());
            }
        }
        map.put("game_version", SDKManager.getInstance().getGameVersion());
        map.put("os_version", SDKManager.getInstance().getAndroidVersion());
        map.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        map.put("device_name", SDKManager.getInstance().getDeviceName());
        map.put("and_id", SDKManager.getInstance().getAndroidID());//android id
        map.put("ad_id", SDKManager.getInstance().getADID());
        map.put("as_did", AppsFlyerHelper.getInstance().getAppsFlyerUid());
        map.put("time", TimeUtil.unixTime());
        map.put("os", "android");
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("channel", SDKManager.getInstance().getJHChannel());
        map.put("device_id", SDKManager.getInstance().getDeviceId());
        map.put("imei", SDKManager.getInstance().getIMEI());
        // Placed after every other field, so the sign covers all the branch-specific and common
        // fields added above.
        map.put("sign", MyCommon.getSign(map, SDKManager.getInstance().getPaySign()));
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.authorizeUrl, map, buildDefaultInfo(), callBack);
    }

    /**
     * 注册接口
     *
     * @param info     注册信息
     * @param callBack 回调
     */
    final public void register(SignInfo info, OkHttpInterface.CallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        int signType = info.getSignType();
        // Sign types 0 and -1 are both sent as reg_type 1, and any other type passes through
        // unchanged. For example, -1 becomes 1 and 4 stays 4.
        map.put("reg_type", (info.getSignType() == 0
                || info.getSignType() == -1) ? 1 : signType);
        // Type 4 registers by phone with no name or password; every other type sends name and the
        // MD5 password.
        if (info.getSignType() == 4) {
            map.put("area_code", info.getArea_code());
            map.put("phone", info.getPhone());
            map.put("code", info.getTelCode());
        } else {
            map.put("name", info.getUserName());
            map.put("password", info.getMd5Pass());
        }
        // Type 2 also sends the email code under "code". This cannot clash with the phone branch's
        // "code", since type 4 and type 2 are exclusive.
        if (info.getSignType() == 2) {
            map.put("code", info.getEmailCode());
        }
        map.put("device_id", SDKManager.getInstance().getDeviceId());
        map.put("imei", SDKManager.getInstance().getIMEI());
        map.put("os_version", SDKManager.getInstance().getAndroidVersion());
        map.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        map.put("device_name", SDKManager.getInstance().getDeviceName());
        map.put("time", TimeUtil.unixTime());
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("channel", SDKManager.getInstance().getJHChannel());
        map.put("and_id", SDKManager.getInstance().getAndroidID());//android id
        map.put("ad_id", SDKManager.getInstance().getADID());
        map.put("os", "android");
        map.put("game_version", SDKManager.getInstance().getGameVersion());
        map.put("as_did", AppsFlyerHelper.getInstance().getAppsFlyerUid());
        map.put("sign", MyCommon.getSign(map, SDKManager.getInstance().getPaySign()));
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.userRegUrl, map, buildDefaultInfo(), callBack);
    }

    /**
     * 发送短信验证码
     *
     * @param area_code 区号
     * @param phone     电话号码
     * @param isReset   验证码类型
     * @param callBack  回调
     */
    final static public void sendSmsCode(String area_code, String phone, String isReset, OkHttpInterface.CallBack callBack) {
        // Uses the post overload without an OkHttpInfo, unlike the login and registration calls.
        // isReset is forwarded as the string "type" exactly as given.
        HashMap<String, Object> map = new HashMap<>();
        map.put("area_code", area_code);
        map.put("phone", phone);
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("channel", SDKManager.getInstance().getJHChannel());
        map.put("os", "android");
        map.put("time", TimeUtil.unixTime());
        map.put("type", isReset);
        map.put("sign", MyCommon.getSign(map, SDKManager.getInstance().getPaySign()));
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.sendMessageUrl, map, callBack);
    }

    /**
     * 发送邮箱验证码
     *
     * @param mail     邮箱
     * @param isReset  验证码类型
     * @param callBack 回调
     */
    final static public void sendEmailCode(String mail, String isReset, OkHttpInterface.CallBack callBack) {
        // Same shape as sendSmsCode, with the mail address in place of the area code and phone.
        HashMap<String, Object> map = new HashMap<>();
        map.put("mail", mail);
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("channel", SDKManager.getInstance().getJHChannel());
        map.put("os", "android");
        map.put("time", TimeUtil.unixTime());
        map.put("type", isReset);
        map.put("sign", MyCommon.getSign(map, SDKManager.getInstance().getPaySign()));
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.sendMailUrl, map, callBack);
    }

    /**
     * 重置密码
     *
     * @param info     重置信息
     * @param callBack 回调
     */
    final static public void resetPassword(LoginInfo info, OkHttpInterface.CallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        // Login type 8 selects the phone route; every other type uses the email route. The same
        // test at the end picks the matching endpoint.
        if (info.getLoginType() == 8) {
            map.put("area_code", info.getArea_code());
            map.put("phone", info.getPhone());
        } else {
            map.put("mail", info.getEmail());
        }
        // The code is read from getTelCode on both the phone and the mail route.
        map.put("code", info.getTelCode());
        LoginHelper.getInstance();
        // The plain password from LoginInfo is salted and hashed here through the static
        // LoginHelper.saltedMd5. Login and register, by contrast, send getMd5Pass, which is
        // already prepared on the info object.
        map.put("password", LoginHelper.saltedMd5(info.getPassword()));
        map.put("time", TimeUtil.unixTime());
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("channel", SDKManager.getInstance().getJHChannel());
        map.put("os", "android");
        String s = MyCommon.getSign(map, SDKManager.getInstance().getPaySign());
        map.put("sign", s);
        // Repeats the type 8 test so the endpoint always matches the fields chosen above:
        // phoneChgPwdUrl for phone, mailChgPwdUrl otherwise.
        if (info.getLoginType() == 8) {
            OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.phoneChgPwdUrl, map, callBack);
        } else {
            OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.mailChgPwdUrl, map, callBack);
        }
    }

    /**
     * 修改密码
     *
     * @param user_name
     * @param cur_password
     * @param new_password
     * @param access_token
     * @param callBack     回调
     */
    final static public void changePassword(String user_name, String cur_password,
                                            String new_password, String access_token,
                                            OkHttpInterface.CallBack callBack) {
        // Both passwords are put as given, with no hashing in this method, so they reach the
        // server in whatever form the caller supplies.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_name", user_name);
        map.put("cur_password", cur_password);
        map.put("new_password", new_password);
        map.put("access_token", access_token);
        map.put("time", TimeUtil.unixTime());
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("channel", SDKManager.getInstance().getJHChannel());
        map.put("os", "android");
        String s = MyCommon.getSign(map, SDKManager.getInstance().getPaySign());
        map.put("sign", s);
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.userChgPwdUrl, map, callBack);
    }

    /**
     * 绑定第三方号接口
     *
     * @param user_name 用户名
     * @param token     access_token
     * @param type      类型
     * @param third_id  third_name
     * @param sdk_token third_sid
     * @param callBack  回调
     */
    public static void bindThirdParty(String user_name, String token, String type, String third_id,
                                      String sdk_token, OkHttpInterface.CallBack callBack) {
        // Unlike the other signed requests, this one sends no time, channel or os fields. The
        // third_id argument goes under "third_name" and sdk_token under "third_sid".
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_name", user_name);
        map.put("access_token", token);
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("type", type);
        map.put("third_name", third_id);
        map.put("third_sid", sdk_token);
        map.put("sign", MyCommon.getSign(map, SDKManager.getInstance().getPaySign()));
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.bindThirdAccountUrl, map, callBack);
    }

    /**
     * op绑定接口
     *
     * @param info     绑定信息
     * @param callBack 回调
     */
    final static public void bindAccount(LoginInfo info, OkHttpInterface.CallBack callBack) {
        HashMap<String, Object> map = new HashMap<>();
        // Bind types 1 and 2 add the mail address, and 3 and 4 add area code and phone. Any other
        // type adds neither, but is still sent as op_type together with the code and token.
        int type = info.getBindType();
        if (type == 1 || type == 2)
            map.put("mail", info.getEmail());
        if (type == 3 || type == 4) {
            map.put("area_code", info.getArea_code());
            map.put("phone", info.getPhone());
        }
        map.put("user_name", info.getUserName());
        map.put("code", info.getTelCode());
        map.put("access_token", info.getToken());
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("channel", SDKManager.getInstance().getJHChannel());
        map.put("os", "android");
        map.put("op_type", type);
        map.put("time", TimeUtil.unixTime());
        String s = MyCommon.getSign(map, SDKManager.getInstance().getPaySign());
        map.put("sign", s);
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.opBindUrl, map, callBack);
    }

    final static public void verifyToken(String user_name, String access_token,
                                         OkHttpInterface.CallBack callBack) {
        // Sends the stored user name and access token along with app and device fields to
        // accountInfoUrl, signed like the other requests.
        HashMap<String, Object> map = new HashMap<>();
        map.put("user_name", user_name);
        map.put("access_token", access_token);
        map.put("time", TimeUtil.unixTime());
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("channel", SDKManager.getInstance().getJHChannel());
        map.put("game_version", SDKManager.getInstance().getGameVersion());
        map.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        map.put("device_id", SDKManager.getInstance().getDeviceId());
        map.put("imei", SDKManager.getInstance().getIMEI());
        map.put("os", "android");
        String s = MyCommon.getSign(map, SDKManager.getInstance().getPaySign());
        map.put("sign", s);
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.accountInfoUrl, map, callBack);
    }

    /**
     * 创建订单接口
     *
     * @param price       价格
     * @param productName 商品id
     * @param callBack    回调
     */
    final public void createOrder(String price, String productName, String role_level,
                                  long time, OkHttpInterface.CallBack callBack) {
        // The time comes from the caller rather than TimeUtil.unixTime, so one timestamp can be
        // shared with other calls such as buildWebPayUrl. User name and uid are read from the
        // UserInfo singleton. productName is sent as "product_id".
        HashMap<String, Object> info = new HashMap<>();
        info.put("game_version", SDKManager.getInstance().getGameVersion());
        info.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        info.put("device_id", SDKManager.getInstance().getDeviceId());
        info.put("imei", SDKManager.getInstance().getIMEI());
        info.put("os", "android");
        info.put("user_name", UserInfo.getInstance().getUserName());
        info.put("user_id", UserInfo.getInstance().getUid());
        info.put("channel", SDKManager.getInstance().getJHChannel());
        info.put("app_id", SDKManager.getInstance().getAppID());
        info.put("time", time);
        info.put("money", price);
        info.put("product_id", productName);
        info.put("osv", SDKManager.getInstance().getAndroidVersion());
        info.put("role_level", role_level);
        // Signed after role_level, the last field, and then posted to currencyUrl, the same
        // endpoint sendHeartbeat uses.
        String sp = MyCommon.getSign(info, SDKManager.getInstance().getPaySign());
        info.put("sign", sp);
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.currencyUrl, info, buildDefaultInfo(), callBack);
    }

    /**
     * 获取充值方式，请求充值金额
     */
    final public void pay(HashMap<String, Object> payInfo, Context context,
                          OkHttpInterface.CallBack callBack) {
        HashMap<String, Object> map;
        //通过不同条件请求不同的充值方式
        if (SdkInfo.getInstance().getSdkPaymentType(context).equals("true")) {
            map = buildPayParams(payInfo, "100");
        } else {
            map = buildPayParams(payInfo, "104");
        }
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.requestUrl, map, buildDefaultInfo(), callBack);
    }

    /**
     * Public so callers can obtain the signed pay map without sending it. It renames payInfo keys
     * to server names: amount becomes total_fee, cp_order_id becomes cp_trade_no, rate becomes
     * exchange_rate, and role_id and role_name become app_role_id and app_role_name. A key missing
     * from payInfo is put with a null value.
     */
    public final HashMap<String, Object> buildPayParams(HashMap<String, Object> payInfo, String pay_type) {
        HashMap<String, Object> map = new HashMap<>();
        // Updates the shared currency field as a side effect, not just this map, so the value
        // chosen here affects later calls.
        if (payInfo.containsKey("currency") && !TextUtils.isEmpty(payInfo.get("currency").toString()))
            currency = payInfo.get("currency").toString();
        map.put("access_token", UserInfo.getInstance().getToken());
        map.put("total_fee", payInfo.get("amount"));
        map.put("currency", currency);
        map.put("server_id", payInfo.get("server_id"));
        map.put("cp_trade_no", payInfo.get("cp_order_id"));
        map.put("product", payInfo.get("product_name"));
        map.put("product_id", payInfo.get("product_id"));
        map.put("exchange_rate", payInfo.get("rate"));
        map.put("app_role_id", payInfo.get("role_id"));
        map.put("app_role_name", payInfo.get("role_name"));
        map.put("notify_url", payInfo.get("notify_url"));

        map.put("device_id", SDKManager.getInstance().getDeviceId());
        map.put("imei", SDKManager.getInstance().getIMEI());
        map.put("os", "android");
        map.put("os_version", SDKManager.getInstance().getAndroidVersion());
        map.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        map.put("game_version", SDKManager.getInstance().getGameVersion());
        map.put("device_name", SDKManager.getInstance().getDeviceName());
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("channel", SDKManager.getInstance().getJHChannel());
        map.put("time", TimeUtil.unixTime());
        map.put("and_id", SDKManager.getInstance().getAndroidID());
        // pay_type is added before signing so that the sign covers the payment type chosen in pay.
        map.put("pay_type", pay_type);
        map.put("as_did", AppsFlyerHelper.getInstance().getAppsFlyerUid());
        map.put("sign", MyCommon.getSign(map, SDKManager.getInstance().getPaySign()));
        return map;
    }

    /**
     * google支付验证接口
     */
    final public static void verifyGooglePurchase(String orderId, String purchaseId,
                                                  String packageName, String productId,
                                                  String url, OkHttpInterface.CallBack callBack) {
        // The map holds only the four purchase fields plus the sign, with no app, device or time
        // fields. The URL comes from the caller. The request uses time 20, retry number 4 and ret
        // 1.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("purchaseId", purchaseId);
        map.put("packageName", packageName);
        map.put("productId", productId);
        String s = MyCommon.getSign(map, SDKManager.getInstance().getPaySign());
        map.put("sign", s);
        OkHttpInfo okHttpInfo = new OkHttpInfo();
        okHttpInfo.setTime(20L);
        okHttpInfo.setRetryNum(4);
        okHttpInfo.setRet(1);
        OkHttpClientInstance.getInstance().post(url, map, okHttpInfo, callBack);
    }

    /**
     * google支付token上报接口
     */
    final public static void consumePurchase(String orderId, String token,
                                             String packageName, String productId,
                                             String url, OkHttpInterface.CallBack callBack) {
        // Same shape and OkHttpInfo settings as verifyGooglePurchase, with the purchase token sent
        // in place of purchaseId.
        HashMap<String, Object> map = new HashMap<>();
        map.put("orderId", orderId);
        map.put("token", token);
        map.put("packageName", packageName);
        map.put("productId", productId);
        String s = MyCommon.getSign(map, SDKManager.getInstance().getPaySign());
        map.put("sign", s);
        OkHttpInfo okHttpInfo = new OkHttpInfo();
        okHttpInfo.setTime(20L);
        okHttpInfo.setRetryNum(4);
        okHttpInfo.setRet(1);
        OkHttpClientInstance.getInstance().post(url, map, okHttpInfo, callBack);
    }

    /**
     * 构建web充值地址
     *
     * @param price       价格
     * @param productName 商品名称
     * @return 充值地址
     */
    final public static String buildWebPayUrl(String price, String currency,
                                              String productName, long time) {
        // A static method, so the currency parameter here is unrelated to the instance field. An
        // empty currency is reset to "USD" only for this URL.
        String baseUrl = ServerUrls.baseUrl;
        String appId = SDKManager.getInstance().getAppID();
        String channel = SDKManager.getInstance().getJHChannel();
        String sdkVersion = SDKManager.getInstance().getSDKVersion();
        String username = UserInfo.getInstance().getUserName();
        String uid = UserInfo.getInstance().getUid();
        if (TextUtils.isEmpty(currency)) currency = "USD";
        // Returns an empty string rather than a partial URL when user name, uid, price or product
        // name is empty. Callers can test the result with TextUtils.isEmpty before opening it.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(uid)
                || TextUtils.isEmpty(price) || TextUtils.isEmpty(productName)) return "";
        // With price "4.99" and no currency, the query ends in "&total_fee=4.99&...&currency=USD".
        // The product and user names are URL-encoded; the other values are concatenated as given.
        return baseUrl + "/index/web/?app_id=" + appId + "&channel=" + channel + "&total_fee=" + price
                + "&sdk_version=" + sdkVersion + "&os=android&product_name=" + Uri.encode(productName) + "&user_name=" + Uri.encode(username) + "&user_id=" + uid + "&time=" + time + "&currency=" + currency;
    }

    /**
     * 启动心跳包
     */
    public static void sendHeartbeat(OkHttpInterface.CallBack callBack) {
        // Reads the uid from UserInfo, so it relies on a user having been set. It posts to
        // currencyUrl, the same endpoint createOrder uses.
        HashMap<String, Object> map = new HashMap<>();
        map.put("game_version", SDKManager.getInstance().getGameVersion());
        map.put("user_id", UserInfo.getInstance().getUid());
        map.put("sdk_version", SDKManager.getInstance().getSDKVersion());
        map.put("time", TimeUtil.unixTime());
        map.put("app_id", SDKManager.getInstance().getAppID());
        map.put("channel", SDKManager.getInstance().getJHChannel());
        map.put("os", "android");
        String s = MyCommon.getSign(map, SDKManager.getInstance().getPaySign());
        map.put("sign", s);
        // Only the retry number is set here, to 10000; time is left at whatever OkHttpInfo holds
        // by default.
        OkHttpInfo okHttpInfo = new OkHttpInfo();
        okHttpInfo.setRetryNum(10000);
        OkHttpClientInstance.getInstance().post(ServerUrls.ApiUrls.currencyUrl, map, okHttpInfo, callBack);
    }

    /**
     * 上报事件
     */
    public static void reportEvent(String event, String device_info, OkHttpInterface.CallBack callBack) {
        // Does not use MyCommon.getSign. Instead, the sign is the MD5 of a string built by hand
        // with keys in a fixed alphabetical order: appid, device_info, event, os, time.
        String appId = SDKManager.getInstance().getAppID();
        long time = TimeUtil.unixTime();
        HashMap<String, Object> data = new HashMap<>();
        data.put("appid", appId);
        data.put("device_info", device_info);
        data.put("event", event);
        data.put("os", "android");
        data.put("time", time);
        // Raw values are joined with no encoding, and a fixed suffix follows time directly with no
        // separator. The string must list exactly the values put into data, or the sign will not
        // match them.
        String sign = "appid=" + appId + "&device_info=" + device_info + "&event=" + event + "&os=android&time=" + time + "SIGN_KEY_PLACEHOLDER";
        data.put("sign", Cryptography.md5(sign));
        OkHttpInfo info = new OkHttpInfo();
        info.setTime(20L);
        info.setRetryNum(5);
        // Sent as a GET to webAppUrl with time 20 and retry number 5, unlike the signed POST calls
        // above.
        OkHttpClientInstance.getInstance().get(ServerUrls.ApiUrls.webAppUrl, data, info, callBack);
    }

    /**
     * 上报带用户信息的事件
     */
    public static void reportEventWithUser(String event, String user_info, String device_info, OkHttpInterface.CallBack callBack) {
        String appId = SDKManager.getInstance().getAppID();
        long time = TimeUtil.unixTime();
        HashMap<String, Object> data = new HashMap<>();
        data.put("appid", appId);
        data.put("device_info", device_info);
        data.put("event", event);
        data.put("os", "android");
        data.put("time", time);
        data.put("user_info", user_info);
        // The Firebase token is added only for the GAME event. It is left out of the sign string
        // below, which covers only appid, device_info, event, os, time and user_info.
        if ("GAME".equals(event)) {
            data.put("fcm_token", FirebaseMessagingManager.getInstance().getToken());//获取firebase推送token
        }
        // Same scheme as reportEvent, with user_info appended after time and before the fixed
        // suffix, keeping the alphabetical key order.
        String sign = "appid=" + appId
                + "&device_info=" + device_info
                + "&event=" + event
                + "&os=android"
                + "&time=" + time
                + "&user_info=" + user_info
                + "SIGN_KEY_PLACEHOLDER";
        data.put("sign", Cryptography.md5(sign));
        OkHttpInfo info = new OkHttpInfo();
        info.setTime(20L);
        // GAME requests get retry number 5 and ROLEUPDATE gets 1. Any other event keeps the
        // OkHttpInfo default, with time 20 in every case.
        if (event.equals("GAME")) {
            info.setRetryNum(5);
        } else if (event.equals("ROLEUPDATE")) {
            info.setRetryNum(1);
        }
        OkHttpClientInstance.getInstance().get(ServerUrls.ApiUrls.webAppUrl, data, info, callBack);
    }

    /**
     * IAP错误日志上报
     */
    public static void reportIapError(String order_sn, String msg, OkHttpInterface.CallBack callBack) {
        // Sent unsigned and without an OkHttpInfo. It uses the short keys deviceid, sdkv and appid
        // rather than device_id, sdk_version and app_id.
        String appId = SDKManager.getInstance().getAppID();
        long time = TimeUtil.unixTime();
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "IAPERROR");
        map.put("user_id", UserInfo.getInstance().getUid());
        map.put("order_sn", order_sn);
        map.put("msg", msg);
        map.put("deviceid", SDKManager.getInstance().getDeviceId());
        map.put("sdkv", SDKManager.getInstance().getSDKVersion());
        map.put("time", time);
        map.put("appid", appId);
        map.put("os", "android");
        OkHttpClientInstance.getInstance().get(ServerUrls.ApiUrls.webAppUrl, map, callBack);
    }

    /**
     * 错误日志上报
     */
    public static void reportError(String msg, OkHttpInterface.CallBack callBack) {
        // Same unsigned GET as reportIapError, without user_id and order_sn, so it can be sent
        // before any user is known.
        String appId = SDKManager.getInstance().getAppID();
        long time = TimeUtil.unixTime();
        HashMap<String, Object> map = new HashMap<>();
        map.put("event", "ERROR");
        map.put("msg", msg);
        map.put("deviceid", SDKManager.getInstance().getDeviceId());
        map.put("sdkv", SDKManager.getInstance().getSDKVersion());
        map.put("time", time);
        map.put("appid", appId);
        map.put("os", "android");
        OkHttpClientInstance.getInstance().get(ServerUrls.ApiUrls.webAppUrl, map, callBack);
    }
}
