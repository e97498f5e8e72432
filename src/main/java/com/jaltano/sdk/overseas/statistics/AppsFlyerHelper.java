/*
 * Wraps the AppsFlyer SDK behind a process-wide singleton. init reads the dev key from the string
 * resource "bn_af_dev_key" and passes IMEI and Android ID from SDKManager. It then starts tracking
 * and only afterwards stores the Activity. Every other method treats that stored Activity as the
 * initialized flag: without it, the method logs and does nothing. Every AppsFlyer call is wrapped
 * so that any Throwable is printed and reported to StatisticsUploader instead of reaching the
 * caller.
 */
package com.jaltano.sdk.overseas.statistics;

import android.app.Activity;

import com.appsflyer.AppsFlyerLib;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;
import java.util.Map;

public final class AppsFlyerHelper {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private final static AppsFlyerHelper instance = new AppsFlyerHelper();

    public static AppsFlyerHelper getInstance(){
        return instance;
    }

    /**
     * Assigned only as the last step of a successful init, so if startTracking throws, every later
     * call logs "Not Initialized".
     */
    private Activity activity;

    /**
     * Stays empty until init runs with a non-null Activity.
     */
    private String devKey = "";
    public final void init(Activity activity){
        Log.d("[AppsFlyer] Init Start");
        if(activity != null){
            // UIManager.getString returns a resource id looked up by name, which
            // activity.getString then resolves to the key text.
            int bn_af_dev_key = UIManager.getString(activity , "bn_af_dev_key");
            devKey = activity.getString(bn_af_dev_key);
            try{
                // IMEI and Android ID are set before startTracking so they are already in place
                // when tracking begins.
                AppsFlyerLib.getInstance().setImeiData(SDKManager.getInstance().getIMEI());
                AppsFlyerLib.getInstance().setAndroidIdData(SDKManager.getInstance().getAndroidID());
                AppsFlyerLib.getInstance().startTracking(activity.getApplication(), devKey);
                Log.d("[AppsFlyer] Init Success");
                this.activity = activity;
            }catch (Throwable e){
                e.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(e);
            }
        }else{
            Log.d("[AppsFlyer] Init Fail , Activity is Empty");
        }
    }

    /**
     * 设备
     * @return
     */
    public final String getAppsFlyerUid(){
        // Returns the empty string both when not initialized and when the lookup throws, so
        // callers cannot tell the two cases apart.
        try{
            if(this.activity != null){
                return AppsFlyerLib.getInstance().getAppsFlyerUID(this.activity);
            }else{
                Log.d("[AppsFlyer] getAppsFlyerUID Fail, Not Initialized");
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
        return "";
    }

    /**
     * 激活
     */
    public final void uploadActivation(){
        try{
            if(this.activity != null){
                // A null value map sends the event with no parameters.
                Map eventValue = null;
                AppsFlyerLib.getInstance().trackEvent(this.activity, EventNames.firstOpenEvent, eventValue);
                Log.d("[AppsFlyer] uploadActivation Success");
            }else{
                Log.d("[AppsFlyer] uploadActivation Fail, Not Initialized");
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 登录
     */
    public final void uploadLoginInfo(){
        try{
            if(this.activity != null){
                Map eventValue = null;
                AppsFlyerLib.getInstance().trackEvent(this.activity, "af_login", eventValue);
                Log.d("[AppsFlyer] uploadLoginInfo Success");
            }else{
                Log.d("[AppsFlyer] uploadLoginInfo Fail, Not Initialized");
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 设置UID
     * @param uid
     */
    public final void setUserId(String uid){
        try{
            if(this.activity != null){
                // setCustomerUserId needs no Activity, but it is still gated on init having
                // succeeded.
                AppsFlyerLib.getInstance().setCustomerUserId(uid);
                Log.d("[AppsFlyer] setUserID Success, uid : " + uid);
            }else{
                Log.d("[AppsFlyer] setUserID Fail, Not Initialized");
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 注册
     */
    public static void doNothing(){

    }

    /**
     * 创角
     */
    public final void uploadCreateRole(){
        try{
            if(this.activity != null){
                Map eventValue = null;
                AppsFlyerLib.getInstance().trackEvent(this.activity, EventNames.createRoleEvent, eventValue);
                Log.d("[AppsFlyer] uploadCreatRole Success");
            }else{
                Log.d("[AppsFlyer] uploadCreatRole Fail, Not Initialized");
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 等级
     * @param level
     * @param score
     */
    public final void uploadLevelAchieved(String level, String score){
        try{
            if(this.activity != null){
                // Level and score are sent as the caller's strings; BN_AnalyticsSDK always passes
                // "0" as the score.
                Map<String, Object> eventValue = new HashMap();
                eventValue.put("af_level" , level);
                eventValue.put("af_score" , score);
                AppsFlyerLib.getInstance().trackEvent(this.activity, "af_level_achieved", eventValue);
                Log.d("[AppsFlyer] uploadLevelAchieved Success, Level : " + level + " , Score : " + score);
            }else{
                Log.d("[AppsFlyer] uploadLevelAchieved Fail, Not Initialized");
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 付费
     * @param currency
     * @param productName
     * @param price
     */
    public final void uploadOrder(String currency, String productName, String productId, String price){
        try{
            if(this.activity != null){
                // Price is forwarded as the given string, alongside currency, product name and
                // product id, under the af_ keys.
                Map<String, Object> eventValue = new HashMap();
                eventValue.put("af_currency" , currency);
                eventValue.put("af_content" , productName);
                eventValue.put("af_content_id" , productId);
                eventValue.put("af_price" , price);
                AppsFlyerLib.getInstance().trackEvent(this.activity, EventNames.bnOrderEvent, eventValue);
                Log.d("[AppsFlyer] uploadOrder Success");
            }else{
                Log.d("[AppsFlyer] uploadOrder Fail, Not Initialized");
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 自定义事件
     * @param eventName
     * @param params
     */
    public final void uploadCustomEvent(String eventName , Map<String, Object> params){
        try{
            if(this.activity != null){
                // The caller's map is passed through unchanged.
                AppsFlyerLib.getInstance().trackEvent(this.activity, eventName, params);
                Log.d("[AppsFlyer] uploadCustomEvent " + eventName + " Success");
            }else{
                Log.d("[AppsFlyer] uploadCustomEvent Fail, Not Initialized");
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    public static void noOp(){

    }

    /**
     * Holds the event names sent to AppsFlyer; the private fields are readable by the enclosing
     * class, and the private constructor prevents instances.
     */
    static final class EventNames{
        private static String firstOpenEvent = "first_open";
        /**
         * These strings are what AppsFlyer receives, so editing one changes the event name
         * reported from then on.
         */
        private static String createRoleEvent = "creat_role";
        private static String bnOrderEvent = "bn_order";
        private static String bnBack1Event = "bn_back1";

        private EventNames(){
        }
    }
}
