/*
 * Bridges the fusion SDK's BaseAdapter contract to the BN_Platform channel SDK, turning each
 * channel callback result into the matching after… success or failure hook with fixed numeric
 * codes. Initialization asks for permissions first and initializes the platform only once they are
 * granted. Login hands the channel session to afterLoginSDK for server verification, stores the
 * returned user id, and passes the server reply back to the platform. It then notifies the game
 * listener and loads the product list. Payment depends on that product list, and role reports
 * reuse the stored user id.
 */
package com.welbelix.fusionsdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.common.BN_Constants;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.ProductCallBack;
import com.jaltano.sdk.overseas.manager.PermissionManager;
import com.welbelix.fusionsdk.adapter.entity.Product;
import com.welbelix.fusionsdk.adapter.util.EventTrackingUtil;
import com.welbelix.fusionsdk.baseadapter.BaseAdapter;
import com.welbelix.fusionsdk.baseadapter.IAdapterCallback;
import com.welbelix.fusionsdk.entity.FsOrderInfo;
import com.welbelix.fusionsdk.entity.GameRoleInfo;
import com.welbelix.fusionsdk.entity.LoginUserInfo;
import com.welbelix.fusionsdk.helper.UsLocalSaveHelper;
import com.welbelix.fusionsdk.listener.FusionSDKListener;
import com.welbelix.fusionsdk.util.MkLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK对接
 */
public class SDKbingniaoAdapter extends BaseAdapter {

    /**
     * Set in doLoginVerify from the verified reply's ext.content.data.userId and sent as uid with
     * every role report built by onSubmitGameRoleInfo; null until a login reply parses.
     */
    private String mUserID;
    /**
     * Filled by getProductList after login; pay treats null as not ready. Each successful query
     * replaces it with a fresh list, so a later login refreshes it.
     */
    private List<Product> mProductList;
    /**
     * Cleared on the first role-login report (data type 3), so showCafePlug runs from there once
     * per adapter instance.
     */
    private boolean isFirstJoinGame = true;

    /**
     * @param activity 先请求权限，再初始化SDK，初始化完成调用afterInitSDK
     */
    @Override
    public void initSDK(final Activity activity) {

        // The platform init runs only inside this callback, and only for result 66. Any other
        // permission result reports 31001, as a failed init does.
        BN_Platform.getInstance().onRequestRunPermission(activity, null, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject object) {
                if (resultCode == BN_Constants.Init.PERMISSION_SUCCESS) {
                   //权限请求成功
                    BN_Platform.getInstance().init(activity, BN_Platform.LANDSCAPE, isDebugMode(), new ICallback() {
                        @Override
                        public void onFinished(int resultCode, JSONObject object) {
                            if (resultCode == BN_Constants.Init.INIT_OK) {
                                //初始化成功
                                afterInitSDK();
                            } else {
                                afterInitSDKFailed(31001, "");
                            }
                        }
                    });
                } else {
                    afterInitSDKFailed(31001, "");
                }
            }
        });


    }

    /**
     * @param activity 登录成功进行登录验证
     *                 注销调用afterLogoutSDK，登录失败调用afterLoginSDKFailed
     */
    @Override
    public void login(final Activity activity, final String platformName) {
        BN_Platform.getInstance().login(activity, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject object) {
                // LOGIN_SUCCESS and SWITCH_ACCOUNT both go through server verification; cancel
                // maps to 32001, logout to afterLogoutSDK, and any other result to 32002.
                if (resultCode == BN_Constants.User.LOGIN_SUCCESS) {
                    //登录成功
                    doLoginVerify(activity, platformName, object);
                } else if (resultCode == BN_Constants.User.LOGIN_CANCEL) {
                    //登陆取消
                    afterLoginSDKFailed(32001, "로그인 취소");
                } else if (resultCode == BN_Constants.User.LOGOUT) {
                    //注销成功
                    afterLogoutSDK();
                } else if (BN_Constants.User.SWITCH_ACCOUNT == resultCode)
                {
                    // A switched account carries a new session in object, so it is verified the
                    // same way as a fresh login.
                    doLoginVerify(activity, platformName, object);
                } else {
                    afterLoginSDKFailed(32002, "로그인 실패");
                }
            }
        });
    }

    /**
     * 双方登录接口调用
     *
     * @param activity
     * @param platformName
     * @param object
     */
    private void doLoginVerify(final Activity activity, final String platformName, JSONObject object) {

        // Account parameters for the fusion server: the channel session fields sid and extra from
        // the login result plus the platform's game, channel and app ids. optString returns a
        // default instead of throwing when a field is missing.
        HashMap<String, String> accountHashMap = new HashMap<>();


        accountHashMap.put("sid", object.optString("sid"));
        accountHashMap.put("extra", object.optString("extra"));
        accountHashMap.put("gameId", BN_Platform.getInstance().getGameID());//渠道的gameId
        accountHashMap.put("channelId", BN_Platform.getInstance().getChannelID());//渠道id
        accountHashMap.put("appId", BN_Platform.getInstance().getAppID());//渠道的appId
        // afterLoginSDK sends the parameters to the fusion server and calls back with a map whose
        // ext entry holds the server's raw reply; the channel SDK must see that reply before the
        // game is told of a login.
        afterLoginSDK(activity, getApiLoginAccount(accountHashMap), platformName, new IAdapterCallback() {
            @Override
            public void onCallback(int code, String result, Map map) {
                try {
                    // The user id sits three levels deep, each level a JSON string: ext, then
                    // content, then data, then userId. If any level fails to parse, mUserID keeps
                    // its previous value and the flow still goes on to onLoginRsp.
                    JSONObject jsonObject = new JSONObject(map.get("ext").toString());
                    JSONObject content = new JSONObject(jsonObject.optString("content"));
                    JSONObject data = new JSONObject(content.optString("data"));
                    mUserID = data.optString("userId");

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                //将登录验证结果交给渠道SDK
                BN_Platform.getInstance().onLoginRsp(map.get("ext").toString(), new ICallback() {
                    @Override
                    public void onFinished(int resultCode, JSONObject object) {
                        // Only LOGIN_RSP_SUCCESS completes the login; any other result reports
                        // 32002, the same code as a failed channel login.
                        if (resultCode == BN_Constants.User.LOGIN_RSP_SUCCESS) {
                            MkLog.d("登录验证成功");
                            onLoginSuccess(activity, platformName, map);
                        } else {
                            MkLog.d("登录验证失败");
                            afterLoginSDKFailed(32002, "로그인 실패");
                        }
                    }
                });


            }
        });


    }

    /**
     * 登录验证成功后通知游戏并拉取商品列表
     *
     * @param activity
     * @param platformName
     * @param mapForJson
     */
    private void onLoginSuccess(Activity activity, String platformName, Map mapForJson) {

        // Expects userId as an Integer and username, accessToken and channelUid as Strings in the
        // server map; a value of another type makes the cast throw ClassCastException.
        int userID = (Integer) mapForJson.get("userId");
        String userName = (String) mapForJson.get("username");
        String token = (String) mapForJson.get("accessToken");
        String channelUid = (String) mapForJson.get("channelUid");
        LoginUserInfo loginUser = new LoginUserInfo(userID, userName, token, channelUid);
        FusionSDKListener fsUsListener = UsLocalSaveHelper.getInstance().getUsListener();
        MkLog.i(loginUser.toString());
        // The game is notified before the product query starts, so a pay call made right after
        // login can still find mProductList null and fail with 34002.
        fsUsListener.onLoginSuccess(platformName, loginUser);

        getProductList(activity);
    }


    /**
     * @param activity 重写注销方法 注销成功调用 afterLogoutSDK
     *                 注销失败调用 afterLogoutSDKFailed
     */
    @Override
    public void logout(Activity activity) {
        BN_Platform.getInstance().logout(activity, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject object) {
                // Only LOGOUT_SUCCESS counts as success; every other result reports 33002.
                if (BN_Constants.User.LOGOUT_SUCCESS == resultCode) {
                    afterLogoutSDK();
                } else {
                    afterLogoutSDKFailed(33002, "");
                }
            }
        });
    }

    /**
     * Asynchronously queries the channel's product catalogue and caches each entry as a Product of
     * cp_pid (game goods id), ga_pid (Google product id) and price; iso and currencyCode are not
     * used.
     */
    private void getProductList(Activity activity) {


        BN_Platform.getInstance().getProductList(activity, new ProductCallBack() {
            @Override
            public void onSuccess(String iso, String currencyCode, JSONArray data) {
                // The new list is assigned before the loop, so once any query succeeds callers see
                // a list rather than null, even when the query returns no items.
                mProductList = new ArrayList<>();
                for (int i = 0; i < data.length(); i++) {
                    try {
                        // For a non-object entry optJSONObject returns null; the resulting
                        // exception is logged and only that entry is skipped.
                        JSONObject jsonObject = data.optJSONObject(i);
                        String goodid = jsonObject.optString("cp_pid");
                        String googleid = jsonObject.optString("ga_pid");
                        String price = jsonObject.optString("price");

                        Product product = new Product(goodid, googleid, price);
                        mProductList.add(product);
                    } catch (Exception e) {
                        MkLog.e(e.getMessage());
                    }

                }
            }

            @Override
            public void onFail(int code, String msg) {
                // On failure mProductList is left unchanged: null after the first login, or the
                // list from an earlier successful query.
                MkLog.d("查询失败" + msg);
            }
        });
    }


    /**
     * @param activity
     * @param orderInfo     商品订单信息
     * @param gameRoleInfo  角色信息
     * @param orderParams   请求FusionServer后拿到的订单信息
     */
    @Override
    public void pay(final Activity activity, FsOrderInfo orderInfo, GameRoleInfo gameRoleInfo, JSONObject orderParams) {
        // While mProductList is null, that is, before a product query has succeeded, pay buys
        // nothing and reports 34002.
        if (mProductList != null) {
            // If no cached product matches, this default Product stays in place and its cp goods
            // id is what gets sent as product_id.
            Product product = new Product();
            // Linear scan that stops at the first match. Example: package name com.example.game
            // and goods id gem60 match an entry whose ga_pid is com.example.gamegem60, because the
            // two parts are joined with no separator.
            for (Product tempProduct : mProductList) {
                //google商品id由包名加商品id组成
                if (tempProduct.getGoogle_goods_id().equals(activity.getPackageName() + orderInfo.getGoodsId())) {
                    product = tempProduct;
                    break;
                }
            }

            // Order fields for the channel purchase: the bill number from the fusion order, role
            // and server details, and the amount. orderParams is not read.
            HashMap<String, Object> paramMap = new HashMap<>();
            paramMap.put("cp_order_id", orderInfo.getUsBillNo());     //# cp订单号
            paramMap.put("role_id", gameRoleInfo.getRoleID());        //# 角色id
            paramMap.put("role_name", gameRoleInfo.getRoleName());    //# 角色名
            paramMap.put("role_level", gameRoleInfo.getRoleLevel());  //# 角色等级
            paramMap.put("vip_level", gameRoleInfo.getVipLevel());    //# vip等级
            paramMap.put("server_id", gameRoleInfo.getServerID());    //# 服务器ID
            paramMap.put("server_name", gameRoleInfo.getServerName());//# 服务器名字
            paramMap.put("amount", orderInfo.getPayMoney());          //# 金额
            // The currency is fixed to KRW whatever currencyCode the product query returned.
            paramMap.put("currency", "KRW");                    //# 货币类型
            paramMap.put("product_count", orderInfo.getGoodsCount());        //# 商品个数
            paramMap.put("product_name", orderInfo.getGoodsName());          //# 商品名
            // product_type is derived from the goods name; see getGoodsType.
            paramMap.put("product_type", getGoodsType(orderInfo.getGoodsName()));          //# 商品类型
            paramMap.put("product_id", product.getCp_goods_id());         //# 商品id
            paramMap.put("desc", orderInfo.getGoodsDesc());           //# 商品描述
            paramMap.put("rate", orderInfo.getExchangeGoldRate());    //# 元宝比率
            paramMap.put("notify_url", "http://game-server.example/Notify/bingniao");//# 服务端成功回调url

            BN_Platform.getInstance().buy(activity, paramMap, new ICallback() {
                @Override
                public void onFinished(int resultCode, JSONObject object) {
                    // Success maps to afterPaySDK, cancel to 34001, and every other result to
                    // 34002.
                    if (resultCode == BN_Constants.Buy.BUY_SUCCESS) {
                        //支付成功
                        afterPaySDK();
                    } else if (resultCode == BN_Constants.Buy.BUY_CANCEL) {
                        //取消支付
                        afterPaySDKFailed(34001, "결제 취소");
                    } else {
                        //支付出错
                        afterPaySDKFailed(34002, "결제 실패");
                    }
                }
            });
        } else {
            afterPaySDKFailed(34002, "결제 실패");
        }


    }

    /**
     * 取商品名的最后两个字符作为商品类型，商品名不超过两个字符时返回原商品名
     */
    private String getGoodsType(String goodsName) {
        // Example: goodsName "Diamond60" has length 9, so substring(7, 9) gives "60"; a name of
        // one or two characters is returned unchanged.
        String types = goodsName;
        try {
            if (goodsName.length() > 2)
                types = goodsName.substring(goodsName.length() - 2, goodsName.length());
        } catch (Exception e) {
            // A null goodsName throws inside the try; the exception is logged and null is
            // returned.
            MkLog.e(e.getMessage());
        }
        return types;
    }


    /**
     * @param activity
     * @param gameRoleInfo 游戏角色信息回传，并上报相应的统计事件
     */
    @Override
    public void submitGameRoleInfo(Activity activity, GameRoleInfo gameRoleInfo) {
        // The base class sees every submission before the channel-specific handling below.
        super.submitGameRoleInfo(activity, gameRoleInfo);

        // Numeric data types 3, 2 and 4 are checked first and go to the platform as role login,
        // creation and update. Only other types fall through to the string names, each of which
        // maps to a custom tracking event.
        if (gameRoleInfo.getDataType() == 3) {
            //角色登陆
            HashMap<String, Object> map = onSubmitGameRoleInfo(gameRoleInfo);
            BN_Platform.getInstance().onLoginRoleInfo(activity, map);


            // showCafePlug opens here only on the first role login per adapter instance; openForum
            // in callExtMethod can open it again later.
            if (isFirstJoinGame) {
                BN_Platform.getInstance().showCafePlug();
                isFirstJoinGame = false;
            }

        } else if (gameRoleInfo.getDataType() == 2) {
            //角色创建上传
            HashMap<String, Object> map = onSubmitGameRoleInfo(gameRoleInfo);
            BN_Platform.getInstance().onUploadCreateRole(activity, map);
        } else if (gameRoleInfo.getDataType() == 4) {
            //角色信息更新
            HashMap<String, Object> map = onSubmitGameRoleInfo(gameRoleInfo);
            BN_Platform.getInstance().onUpdateRoleInfo(activity, map);
        } else if (gameRoleInfo.getDataTypeStr().equals("vipChange")) {
            // 提升vip
            EventTrackingUtil.getInstance().submitContinuousEvent(activity,gameRoleInfo);
        } else if (gameRoleInfo.getDataTypeStr().equals("getCard")) {
            // Card types other than these three send no event.
            switch (gameRoleInfo.getCardType()) {
                case "cardMonth":
                    // 领取月卡
                    trackEvent(activity, "monthly_card", "");
                    break;

                case "cardQuarter":
                    // 领取季卡
                    trackEvent(activity, "season_card", "");
                    break;

                case "cardHalfYear":
                    // 领取半年卡
                    trackEvent(activity, "half_year_card", "");
                    break;
            }

        } else if (gameRoleInfo.getDataTypeStr().equals("joinFamily")) {
            // 加入帮会
            trackEvent(activity, "join_the_guild", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("guildPresident")) {
            // 获得军团长身份
            trackEvent(activity, "guild_president", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("takePhotoFifth")) {
            // 获得摄影大师
            trackEvent(activity, "take_photo", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("dance")) {
            // 加入翩翩起舞组织
            trackEvent(activity, "dance", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("king")) {
            // 获得大陆之王称号
            trackEvent(activity, "king", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("marry")) {
            // 结婚
            trackEvent(activity, "get_married", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("bossTenTimes")) {
            // 世界BOSS参与次数>=10
            trackEvent(activity, "boss_times", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("kfbossTenTimes")) {
            // 跨服boss参与10次
            trackEvent(activity, "kfboss_number", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("guildWar")) {
            // 进入0点攻城战
            trackEvent(activity, "guild_war", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("speakOnce")) {
            // 世界发言1次
            trackEvent(activity, "speak_once", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("speakTenTimes")) {
            // 世界发言10次
            trackEvent(activity, "speak_ten_times", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("speakFiftyTimes")) {
            // 世界发言50次
            trackEvent(activity, "speak_fifty_times", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("levelRankingList")) {
            // 第一名进入排行榜
            trackEvent(activity, "level_ranking_list", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("powerRankingList")) {
            // 第一名进入战力榜
            trackEvent(activity, "power_ranking_list", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("petsRankingList")) {
            // 第一名进入宠物榜
            trackEvent(activity, "pets_ranking_list", "");
        }else if (gameRoleInfo.getDataTypeStr().equals("getMarriedRankingList")) {
            // 第一名进入结婚榜
            trackEvent(activity, "get_married_ranking_list", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("EquipmentLottery")) {
            // 装备抽奖
            trackEvent(activity, "equipment_lottery", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("dailyGift1")) {
            // 每日寻宝
            trackEvent(activity, "daily_gift_1", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("dailyGift2")) {
            // 每日消费
            trackEvent(activity, "daily_gift_2", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("dailyGift3")) {
            // 每日答题
            trackEvent(activity, "daily_gift_3", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("onlineTimeSixty")) {
            // 1小时
            trackEvent(activity, "online_time_1", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("activeUserLevel150")) {
            // 首次150
            trackEvent(activity, "active_user_level_150", "");
        } else if (gameRoleInfo.getDataTypeStr().equals("activeUserLevel170")) {
            // 首次170
            trackEvent(activity, "active_user_level_170", "");
        }
    }


    /**
     * Builds the short-keyed role map shared by the role login, creation and update reports. uid
     * comes from mUserID, so it is null if no login reply has been parsed yet.
     */
    private HashMap<String, Object> onSubmitGameRoleInfo(GameRoleInfo gameRoleInfo) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("uid", mUserID);//#用户id
        map.put("rid", gameRoleInfo.getRoleID());//#角色id
        map.put("rn", gameRoleInfo.getRoleName());//#角色名
        map.put("rl", gameRoleInfo.getRoleLevel());//#角色等级
        map.put("vl", gameRoleInfo.getVipLevel());//#vip等级
        map.put("sid", gameRoleInfo.getServerID());//#服务器id
        map.put("sn", gameRoleInfo.getServerName());//#服务器名字
        map.put("rcoin", gameRoleInfo.getCoinNum());//#金币数量
        map.put("party", gameRoleInfo.getFamilyName());//#帮会名

        // rctime is passed on as GameRoleInfo supplies it; no conversion happens here.
        map.put("rctime", gameRoleInfo.getCreateRoleTime());//#角色创建时间
        return map;
    }

    /**
     * @return 重写为true SDK退出会先回调 退出对话框，点确定调用 exit 接口
     */
    @Override
    public boolean isShowExitDialog() {
        return true;
    }

    /**
     * @param activity 重写退出方法  退出成功调用 afterExitSDK
     */
    @Override
    public void exit(Activity activity) {
        // Only QUIT_GAME triggers afterExitSDK; any other result returns no callback and the game
        // keeps running.
        BN_Platform.getInstance().exit(activity, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject object) {
                if (resultCode == BN_Constants.User.QUIT_GAME) {
                    afterExitSDK();
                }
            }
        });
    }

    /**
     * @return 是否支持该扩展方法，扩展方法实现在callExtMethod
     */
    @Override
    public boolean isSupportMethod(String methodName) {
        // Keep these four names in step with callExtMethod: a name reported here but not handled
        // there does nothing, and the spelling openCustomerserivce must match exactly.
        boolean isSupport = false;

        if (methodName.equals("sharePicture2Facebook"))
            isSupport = true;
        else if (methodName.equals("openCustomerserivce"))
            isSupport = true;
        else if (methodName.equals("openForum"))
            isSupport = true;
        else if (methodName.equals("shareLinkFacebook"))
            isSupport = true;
        return isSupport;
    }

    /**
     * 调用渠道的扩展方法
     *
     * @param activity
     * @param methodName
     * @param objects
     */
    @Override
    public void callExtMethod(Activity activity, String methodName, Object... objects) {
        // sharePicture2Facebook needs at least one argument, whose toString is used as the image
        // path. The two share methods answer through afterCallExtMethod, while openCustomerserivce
        // and openForum return no result.
        super.callExtMethod(activity, methodName, objects);
        if (methodName.equals("sharePicture2Facebook")) {
            sharePicture2Facebook(activity, objects[0].toString());
        } else if (methodName.equals("openCustomerserivce")) {
            BN_Platform.getInstance().showGameSpirit(activity);
        } else if (methodName.equals("openForum")) {
            BN_Platform.getInstance().showCafePlug();
        } else if (methodName.equals("shareLinkFacebook")) {
            shareLink2Facebook(activity);
        }
    }

    private void shareLink2Facebook(Activity activity) {

        HashMap<String, List<String>> paramsMap = new HashMap<>();
        // Passes an empty parameter map together with FB_SHARE_LINK; whether the share succeeds or
        // fails, the result JSON is handed to afterCallExtMethod as text.
        BN_Platform.getInstance().onFacebookShareApi(activity, BN_Platform.FB_SHARE_LINK, paramsMap, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject object) {

                if (BN_Constants.User.SHARE_SUCCESS == resultCode) {
                    afterCallExtMethod("shareLinkFacebook", true, object.toString());
                } else {
                    afterCallExtMethod("shareLinkFacebook", false, object.toString());
                }
            }
        });
    }

    /**
     * Wraps the single path in a list under SHARE_IMG and reports the outcome through
     * afterCallExtMethod, with the result JSON as text.
     */
    private void sharePicture2Facebook(Activity activity, String picPath) {
        List<String> list = new ArrayList<>();
        list.add(picPath);

        HashMap<String, List<String>> paramsMap = new HashMap<>();
        paramsMap.put(BN_Platform.SHARE_IMG, list);

        BN_Platform.getInstance().onFacebookShareApi(activity, paramsMap, new ICallback() {
            @Override
            public void onFinished(int resultCode, JSONObject object) {

                if (BN_Constants.User.SHARE_SUCCESS == resultCode) {
                    afterCallExtMethod("sharePicture2Facebook", true, object.toString());
                } else {
                    afterCallExtMethod("sharePicture2Facebook", false, object.toString());
                }
            }
        });
    }


    /**
     * BN渠道通用统计接口
     *
     * @param activity
     * @param eventName
     * @param eventValue
     */
    public static void trackEvent(Activity activity, String eventName, String eventValue) {

        // Static, so it needs no adapter instance. The event is sent under eventName and also as
        // the single key of its parameter map, mapped to eventValue; every caller in this class
        // passes "" as the value.
        MkLog.d("eventName-------->" + eventName);
        HashMap<String, Object> map = new HashMap<>();
        map.put(eventName, eventValue);
        BN_Platform.getInstance().onCustomEvent(activity, eventName, map);
    }


    @Override
    public boolean isHandlePermission(Activity activity) {
        // Returns true. initSDK requests runtime permissions itself through
        // onRequestRunPermission, and the grant results reach PermissionManager in
        // onRequestPermissionsResult.
        return true;
    }

    /**
     * Returns a fixed server base address used for channel-specific reporting.
     */
    @Override
    public String getChannelFeatureFsUrl() {
        //渠道特有上报服务地址
        return "http://game-server.example";
    }


    /**
     * 是否是海外渠道
     */
    @Override
    public boolean isForeign() {
        return true;
    }



    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState) {
         // Each lifecycle hook below runs the base class first, then forwards the same event to
         // BN_Platform.
         super.onCreate(activity, savedInstanceState);
        BN_Platform.getInstance().onCreate(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        BN_Platform.getInstance().onStart(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        super.onRestart(activity);
        BN_Platform.getInstance().onRestart(activity);
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        BN_Platform.getInstance().onPause(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        BN_Platform.getInstance().onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        BN_Platform.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        BN_Platform.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // This hook receives no Activity, so the one the base class holds, got through
        // getAppActivity, is passed instead.
        BN_Platform.getInstance().onNewIntent(getAppActivity(),intent);
    }
    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {
        super.onWindowFocusChanged(activity, hasFocus);
        BN_Platform.getInstance().onWindowFocusChanged(activity, hasFocus);
    }


    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        BN_Platform.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        // Permission results go to the channel's PermissionManager rather than BN_Platform,
        // completing the request started in initSDK.
        PermissionManager.getInstance().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
