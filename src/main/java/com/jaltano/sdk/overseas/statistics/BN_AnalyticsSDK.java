package com.jaltano.sdk.overseas.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.data.SdCardEventStore;
import com.jaltano.sdk.overseas.entity.AnalyticsInfo;
import com.jaltano.sdk.overseas.iapi.IAnalyticsSDK;

import java.util.HashMap;

/**
 * Singleton that forwards game events to AppsFlyer and Firebase Analytics. Lifecycle callbacks and
 * buy do nothing.
 */
public class BN_AnalyticsSDK implements IAnalyticsSDK {

    private final static BN_AnalyticsSDK instance = new BN_AnalyticsSDK();
    public static BN_AnalyticsSDK getInstance(){
        return instance;
    }

    private Activity mActivity;

    @Override
    public void init(Activity activity) {
        Log.d("[BN_AnalyticsSDK] Init Start");
        // Only AppsFlyer is started here; Firebase Analytics is started by
        // FirebaseAnalyticsSDK.init.
        AppsFlyerHelper.getInstance().init(activity);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void activation() {
        String activationTime = MyCommon.getActivationTime("String" , "date").toString();
        Log.d("[BN_AnalyticsSDK] Activation Start , time : " + activationTime);
        // The activation event is sent only while no activation time is stored, so it goes out
        // once per install as long as that time is saved afterwards.
        if(TextUtils.isEmpty(activationTime)){
            AppsFlyerHelper.getInstance().uploadActivation();
        }
    }

    @Override
    public void setUserID(AnalyticsInfo adaaInfo) {
        Log.d("[BN_AnalyticsSDK] setUserID Start" + adaaInfo.login);
        // Reads adaaInfo.login, so login must be filled before this is called.
        AppsFlyerHelper.getInstance().setUserId(adaaInfo.login.uid);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void login(AnalyticsInfo adaaInfo) {
        Log.d("[BN_AnalyticsSDK] Login Start" + adaaInfo.login);
        AppsFlyerHelper.getInstance().uploadLoginInfo();
        OsFirebaseAnalytics.getInstance().uploadLoginInfo(adaaInfo.login.type);
    }

    @Override
    public void signUp(AnalyticsInfo adaaInfo) {
        Log.d("[BN_AnalyticsSDK] SignUp Start" + adaaInfo.register);
        // Registration sends nothing to AppsFlyer; only Firebase receives the sign-up.
        AppsFlyerHelper.getInstance();
        AppsFlyerHelper.doNothing();
        OsFirebaseAnalytics.getInstance().uploadSignUp(adaaInfo);
    }

    @Override
    public void creatRole(AnalyticsInfo adaaInfo) {
        Log.d("[BN_AnalyticsSDK] CreatRole Start" + adaaInfo.role);
        AppsFlyerHelper.getInstance().uploadCreatRole();
        OsFirebaseAnalytics.getInstance().uploadCreateRole();
    }

    @Override
    public void levelUp(AnalyticsInfo adaaInfo) {
        Log.d("[BN_AnalyticsSDK] LevelUp Start" + adaaInfo.role);
        // The score is always sent as "0"; only the level is real.
        AppsFlyerHelper.getInstance().uploadLevelAchieved(adaaInfo.role.roleLevel , "0");
        OsFirebaseAnalytics.getInstance().uploadLevelUp(adaaInfo.role.roleLevel);
    }

    @Override
    public void orderStart(AnalyticsInfo adaaInfo) {
        Log.d("[BN_AnalyticsSDK] Order Start" + adaaInfo.buy);
        // The same purchase fields go to AppsFlyer as bn_order and to Firebase as add_to_payment,
        // with the key names differing per service.
        AppsFlyerHelper.getInstance().uploadOrder(adaaInfo.buy.currency , adaaInfo.buy.productName , adaaInfo.buy.productID , adaaInfo.buy.amount);
        HashMap<String, Object> values = new HashMap<>();
        values.put("currency" , adaaInfo.buy.currency);
        values.put("content" , adaaInfo.buy.productName);
        values.put("content_id" , adaaInfo.buy.productID);
        values.put("price" , adaaInfo.buy.amount);
        OsFirebaseAnalytics.getInstance().uploadCustomEvent("add_to_payment" , values);

        //首次点击自定义
        String onceOder = adaaInfo.buy.productID;
        // The product id is both the key and the stored value. The "only once" events fire the
        // first time each product id is ordered, so a different product fires them again.
        if(TextUtils.isEmpty(SdCardEventStore.getInstance().getOnlineTimeValue(adaaInfo.buy.productID))){
            SdCardEventStore.getInstance().saveOnlineTime(onceOder , (Object) onceOder);
            OsFirebaseAnalytics.getInstance().uploadCustomEvent("add_to_payment_only_once" , new HashMap<String, Object>());
            AppsFlyerHelper.getInstance().uploadCustomEvent("add_to_payment_only_once" , new HashMap<String, Object>());
        }
    }

    @Override
    public void buy(AnalyticsInfo adaaInfo) {

    }

    @Override
    public void exitGame(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {

    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void customEvent(String eventName, HashMap<String, Object> params) {
        Log.d("[BN_AnalyticsSDK] customEvent Start");
        // Custom events go only to AppsFlyer here; FirebaseAnalyticsSDK.customEvent sends them
        // only to Firebase.
        AppsFlyerHelper.getInstance().uploadCustomEvent(eventName , params);
    }
}
