/*
 * Implements IAnalyticsSDK by fanning game events out to AppsFlyerHelper and OsFirebaseAnalytics.
 * init only starts AppsFlyer; Firebase is started separately through FirebaseAnalyticsSDK. Each
 * event method reads the matching AnalyticsInfo section (login, register, role or buy), so that
 * section must be non-null. The lifecycle callbacks and buy have empty bodies.
 */
package com.jaltano.sdk.overseas.statistics;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.data.SdCardEventStore;
import com.jaltano.sdk.overseas.entity.AnalyticsInfo;
import com.jaltano.sdk.overseas.iapi.IAnalyticsSDK;

import java.util.HashMap;

public class BN_AnalyticsSDK implements IAnalyticsSDK {

    /**
     * Eager singleton shared by every caller.
     */
    private final static BN_AnalyticsSDK instance = new BN_AnalyticsSDK();
    public static BN_AnalyticsSDK getInstance(){
        return instance;
    }

    private Activity mActivity;

    @Override
    public void init(Activity activity) {
        Log.d("[BN_AnalyticsSDK] Init Start");
        AppsFlyerHelper.getInstance().init(activity);
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void activation() {
        // The stored activation time decides whether this is a first activation; this method reads
        // it but never writes it.
        String activationTime = MyCommon.getActivationTime("String" , "date").toString();
        Log.d("[BN_AnalyticsSDK] Activation Start , time : " + activationTime);
        // An empty value sends the AppsFlyer activation event; any stored time skips it.
        if(TextUtils.isEmpty(activationTime)){
            AppsFlyerHelper.getInstance().uploadActivation();
        }
    }

    @Override
    public void setUserID(AnalyticsInfo info) {
        Log.d("[BN_AnalyticsSDK] setUserID Start" + info.login);
        // Reads info.login, so login must be filled before this is called.
        AppsFlyerHelper.getInstance().setUserId(info.login.uid);
    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void login(AnalyticsInfo info) {
        // Both trackers are notified, and only Firebase receives the login type.
        Log.d("[BN_AnalyticsSDK] Login Start" + info.login);
        AppsFlyerHelper.getInstance().uploadLoginInfo();
        OsFirebaseAnalytics.getInstance().uploadLoginInfo(info.login.type);
    }

    @Override
    public void signUp(AnalyticsInfo info) {
        Log.d("[BN_AnalyticsSDK] SignUp Start" + info.register);
        // Sign-up sends nothing to AppsFlyer; only Firebase receives the full info.
        AppsFlyerHelper.doNothing();
        OsFirebaseAnalytics.getInstance().uploadSignUp(info);
    }

    @Override
    public void createRole(AnalyticsInfo info) {
        Log.d("[BN_AnalyticsSDK] CreatRole Start" + info.role);
        AppsFlyerHelper.getInstance().uploadCreateRole();
        OsFirebaseAnalytics.getInstance().uploadCreateRole();
    }

    @Override
    public void levelUp(AnalyticsInfo info) {
        Log.d("[BN_AnalyticsSDK] LevelUp Start" + info.role);
        // Only the role level is forwarded; the score is always "0".
        AppsFlyerHelper.getInstance().uploadLevelAchieved(info.role.roleLevel , "0");
        OsFirebaseAnalytics.getInstance().uploadLevelUp(info.role.roleLevel);
    }

    @Override
    public void orderStart(AnalyticsInfo info) {
        Log.d("[BN_AnalyticsSDK] Order Start" + info.buy);
        // The same four order values go to AppsFlyer under af_ keys and to Firebase under plain
        // keys as "add_to_payment".
        AppsFlyerHelper.getInstance().uploadOrder(info.buy.currency , info.buy.productName , info.buy.productID , info.buy.amount);
        HashMap<String, Object> values = new HashMap<>();
        values.put("currency" , info.buy.currency);
        values.put("content" , info.buy.productName);
        values.put("content_id" , info.buy.productID);
        values.put("price" , info.buy.amount);
        OsFirebaseAnalytics.getInstance().uploadCustomEvent("add_to_payment" , values);

        //首次点击自定义
        // The product id is both the key and the stored value. The "only once" events fire the
        // first time each product id is ordered, so a different product fires them again.
        if(TextUtils.isEmpty(SdCardEventStore.getInstance().getOnlineTimeValue(info.buy.productID))){
            // The id is saved before either event is sent, so a later order of the same product
            // skips both events even if sending failed.
            SdCardEventStore.getInstance().saveOnlineTime(info.buy.productID , info.buy.productID);
            OsFirebaseAnalytics.getInstance().uploadCustomEvent("add_to_payment_only_once" , new HashMap<String, Object>());
            AppsFlyerHelper.getInstance().uploadCustomEvent("add_to_payment_only_once" , new HashMap<String, Object>());
        }
    }

    /**
     * Empty, so completed purchases are not reported by this class.
     */
    @Override
    public void buy(AnalyticsInfo info) {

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
        // Custom events reach only AppsFlyer here; Firebase custom events go through
        // FirebaseAnalyticsSDK.customEvent.
        AppsFlyerHelper.getInstance().uploadCustomEvent(eventName , params);
    }
}
