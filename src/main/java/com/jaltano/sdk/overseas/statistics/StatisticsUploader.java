/*
 * Collects SDK statistics and sends them to the SDK backend: START, GAME and ROLEUPDATE events
 * through SdkApi with a JSON device map, trimmed stack traces as error reports, and DUR
 * online-duration records sent as a GET to the web app URL. Online duration uses the static lifeId
 * and startTime clock: markOnlineStart sets them, reportOnlineDuration measures from startTime,
 * and the upload callback restarts the clock whether it succeeds or fails. The latest duration
 * record is cached in SharedPreferences under onlineTimeInfo/data before sending and removed on
 * success, and uploadCachedOnlineTimes resends what is left. Two Timers run in the background: one
 * drives OsFirebaseAnalytics.uploadOnlineTime, the other retries restoring Google Play purchases.
 */
package com.jaltano.sdk.overseas.statistics;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.buy.manager.GooglePlayPayManager;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.data.SdCardEventStore;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.floatwidget.model.AccountManager;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.manager.OverseasSDK;
import com.jaltano.sdk.overseas.manager.SdkApi;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.network.OkHttpClientInstance;
import com.jaltano.sdk.overseas.network.ServerUrls;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public final class StatisticsUploader
{
  /**
   * Eagerly built single instance; the timers live on it, so all callers share one pair of timers.
   */
  private static final StatisticsUploader INSTANCE = new StatisticsUploader();
  /**
   * -1 means unset. lifeId is set by the first markOnlineStart and kept from then on, while
   * startTime moves forward on every call; both are static so the upload callbacks can reset them.
   */
  private static long lifeId = -1L;
  private static long startTime = -1L;
  /**
   * Null means no online timer is running; checkRetainedUsers uses this as its run-once guard and
   * stopOnlineTimer resets it.
   */
  private Timer onlineTimer;
  private Timer retryTimer;
  
  public static StatisticsUploader getInstance()
  {
    return INSTANCE;
  }
  
  /**
   * Serializes the device map to JSON and reports it as START; both callbacks only log, so a
   * failed report is not retried.
   */
  public final void uploadStartGame(Activity activity)
  {
    Log.d("uploadStartGame");
    String deviceInfo = MyCommon.mapJsonString(buildDeviceInfo(activity));
    SdkApi.reportEvent("START", deviceInfo, new OkHttpInterface.CallBack()
    {
      @Override
      public final void onFailure(int code, Call call, String msg)
      {
        Log.d("uploadStartGame Fail, Msg : " + msg);
      }
      
      @Override
      public final void onSuccess(int code, Call call, Response response, String body)
      {
        Log.d("uploadStartGame Success");
      }
    });
  }
  
  /**
   * Runs only while the online timer is not set. The activation date is written once, on the first
   * run. Each retention event goes out at most once. Its flag key is saved right after the send,
   * whether or not Firebase had been initialised, so a send skipped for that reason is not
   * attempted again. It ends by starting the online timer, so it runs once per login session.
   */
  public final void checkRetainedUsers()
  {
    if (onlineTimer == null)
    {
      if (TextUtils.isEmpty(SdCardEventStore.getOnlineTimeValue("Activation"))) {
        SdCardEventStore.getInstance().saveOnlineTime("Activation", TimeUtil.getDate());
      }
      if ((TextUtils.isEmpty(SdCardEventStore.getOnlineTimeValue("isFirstDay"))) && (TimeUtil.isRetainedUserFirstDay()))
      {
        HashMap<String, Object> eventValues = new HashMap<>();
        // An empty map makes uploadCustomEvent send the event with no parameters.
        OsFirebaseAnalytics.getInstance().uploadCustomEvent("retented_user_2nd_day", eventValues);
        SdCardEventStore.getInstance().saveOnlineTime("isFirstDay", "isFirstDay");
      }
      if ((TextUtils.isEmpty(SdCardEventStore.getOnlineTimeValue("isSecondDay"))) && (TimeUtil.isRetainedUserSecondDay()))
      {
        HashMap<String, Object> eventValues = new HashMap<>();
        OsFirebaseAnalytics.getInstance().uploadCustomEvent("retented_user_3rd_day", eventValues);
        SdCardEventStore.getInstance().saveOnlineTime("isSecondDay", "isSecondDay");
      }
      if ((TextUtils.isEmpty(SdCardEventStore.getOnlineTimeValue("isSevenDay"))) && (TimeUtil.isRetainedUserSevenDay()))
      {
        HashMap<String, Object> eventValues = new HashMap<>();
        OsFirebaseAnalytics.getInstance().uploadCustomEvent("retented_user_7th_day", eventValues);
        SdCardEventStore.getInstance().saveOnlineTime("isSevenDay", "isSevenDay");
      }
      startOnlineTimer();
    }
  }
  
  /**
   * Does nothing if a retry timer already exists. The first run comes after 60000 ms and later
   * runs follow every 180000 ms (Timer.schedule with a period is fixed-delay), each calling
   * restorePurchases(false) on the timer's own thread.
   */
  public final void startRetryQueryTimer()
  {
    if (retryTimer == null)
    {
      retryTimer = new Timer();
      retryTimer.schedule(new TimerTask()
      {
        @Override
        public final void run()
        {
          try
          {
            Log.d("startTimerTaskToRetryQuery start ");
            GooglePlayPayManager.getInstance().restorePurchases(false);
            return;
          }
          catch (Throwable e)
          {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
          }
        }
      }, 60000L, 180000L);
    }
  }
  
  /**
   * The field must be nulled because a cancelled java.util.Timer cannot schedule again, and
   * startRetryQueryTimer only creates a new one when the field is null.
   */
  public final void stopRetryQueryTimer()
  {
    if (retryTimer != null)
    {
      Log.d("停止重试查询未消耗订单");
      retryTimer.cancel();
      retryTimer = null;
    }
  }
  
  /**
   * Has no null check of its own, so it relies on its caller checking onlineTimer first, as
   * checkRetainedUsers does. First tick after 120000 ms, then every 120000 ms.
   */
  private void startOnlineTimer()
  {
    onlineTimer = new Timer();
    onlineTimer.schedule(new TimerTask()
    {
      @Override
      public final void run()
      {
        try
        {
          OsFirebaseAnalytics.getInstance().uploadOnlineTime();
          return;
        }
        catch (Throwable e)
        {
          e.printStackTrace();
          StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
      }
    }, 120000L, 120000L);
  }
  
  /**
   * Called by OsFirebaseAnalytics when its counter reaches 120; after this, checkRetainedUsers can
   * start a fresh timer.
   */
  public final void stopOnlineTimer()
  {
    if (onlineTimer != null)
    {
      onlineTimer.cancel();
      onlineTimer = null;
    }
  }
  
  /**
   * Reports GAME with the role JSON and the device JSON. roleInfo must be non-null, since
   * buildRoleInfo reads from it and nothing here catches the exception.
   */
  public final void uploadLoginInfo(Activity activity, HashMap<String, Object> roleInfo)
  {
    Log.d("uploadLoginInfo Start");
    String deviceInfo = MyCommon.mapJsonString(buildDeviceInfo(activity));
    String roleJson = MyCommon.mapJsonString(buildRoleInfo(roleInfo));
    SdkApi.reportEventWithUser("GAME", roleJson, deviceInfo, new OkHttpInterface.CallBack()
    {
      @Override
      public final void onFailure(int code, Call call, String msg)
      {
        Log.d("uploadLoginInfo Fail, Msg : " + msg);
      }
      
      @Override
      public final void onSuccess(int code, Call call, Response response, String body)
      {
        Log.d("uploadLoginInfo Success");
      }
    });
  }
  
  /**
   * Same shape as uploadLoginInfo but reports ROLEUPDATE; only the log text differs in the
   * callbacks.
   */
  public final void uploadRoleUpdate(Activity activity, HashMap<String, Object> roleInfo)
  {
    Log.d("upDateRoleInfo Start");
    String deviceInfo = MyCommon.mapJsonString(buildDeviceInfo(activity));
    String roleJson = MyCommon.mapJsonString(buildRoleInfo(roleInfo));
    SdkApi.reportEventWithUser("ROLEUPDATE", roleJson, deviceInfo, new OkHttpInterface.CallBack()
    {
      @Override
      public final void onFailure(int code, Call call, String msg)
      {
        Log.d("upDateRoleInfo Fail, Msg : " + msg);
      }
      
      @Override
      public final void onSuccess(int code, Call call, Response response, String body)
      {
        Log.d("upDateRoleInfo Success");
      }
    });
  }
  
  /**
   * Cuts the trace to at most 1024 characters: a 3000-character trace sends its first 1024, and a
   * 600-character one is sent whole. The catch only prints and does not call uploadErrorInfo
   * again, so a failure while reporting cannot recurse.
   */
  public final void uploadErrorInfo(Throwable throwable)
  {
    try
    {
      String stackTrace = android.util.Log.getStackTraceString(throwable);
      stackTrace = stackTrace.substring(0, Math.min(1024, stackTrace.length()));
      SdkApi.reportError(stackTrace, new OkHttpInterface.CallBack()
      {
        @Override
        public final void onFailure(int code, Call call, String msg)
        {
          Log.d("[uploadErrorInfo]:uploadErrorInfo Fail , Msg : " + msg);
        }
        
        @Override
        public final void onSuccess(int code, Call call, Response response, String body)
        {
          Log.d("[uploadErrorInfo]:uploadErrorInfo Success");
        }
      });
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
  }
  
  /**
   * Reads every field at call time from SDKManager, ScreenUtils, AppsFlyerHelper and the network
   * helper, so each report carries current values; every caller serializes the result with
   * MyCommon.mapJsonString.
   */
  private static HashMap<String, Object> buildDeviceInfo(Activity activity)
  {
    String network = AccountManager.NetworkHelper.getNetworkName(activity);
    HashMap deviceInfo = new HashMap<>();
    deviceInfo.put("channel", SDKManager.getInstance().getJHChannel());
    deviceInfo.put("deviceid", SDKManager.getInstance().getDeviceId());
    deviceInfo.put("screen_size", ScreenUtils.getScreen(activity));
    deviceInfo.put("device_name", SDKManager.getInstance().getDeviceName());
    deviceInfo.put("os_version", SDKManager.getInstance().getAndroidVersion());
    deviceInfo.put("ad_id", SDKManager.getInstance().getADID());
    deviceInfo.put("and_id", SDKManager.getInstance().getAndroidID());
    deviceInfo.put("as_did", AppsFlyerHelper.getInstance().getAppsFlyerUid());
    deviceInfo.put("network", network);
    deviceInfo.put("sdk_version", SDKManager.getInstance().getSDKVersion());
    deviceInfo.put("imsi", SDKManager.getInstance().getIMEI());
    Log.d("device_info:\n" + deviceInfo);
    return deviceInfo;
  }
  
  /**
   * Renames the game's short keys to backend names: rid to roleid, rn to rolename, sid to serverid
   * and rl to level, plus uid from UserInfo. A missing key yields a null value rather than an
   * error.
   */
  private static HashMap<String, Object> buildRoleInfo(HashMap<String, Object> roleInfo)
  {
    HashMap result = new HashMap<>();
    result.put("uid", UserInfo.getInstance().getUid());
    result.put("roleid", roleInfo.get("rid"));
    result.put("rolename", roleInfo.get("rn"));
    result.put("serverid", roleInfo.get("sid"));
    result.put("level", roleInfo.get("rl"));
    return result;
  }
  
  /**
   * Example: a first call at 1000 sets lifeId and startTime to 1000; a call at 1600 moves only
   * startTime to 1600, so lifeId keeps marking the first start.
   */
  public static void markOnlineStart()
  {
    if (lifeId < 0L) {
      lifeId = TimeUtil.unixTime();
    }
    startTime = TimeUtil.unixTime();
  }
  
  /**
   * The first call, or any call before the SDK's init activity exists, only starts the clock and
   * returns, so nothing is sent until a later call. Otherwise duration is now minus startTime:
   * startTime 1000 and now 1300 give 300. A missing uid aborts without resetting the clock, so the
   * next call measures from the same start.
   */
  public final void reportOnlineDuration(Activity activity)
  {
    if ((lifeId <= 0L) || (startTime <= 0L) || (OverseasSDK.getInstance().getInitActivity() == null))
    {
      markOnlineStart();
      Log.i("onUploadOnlineTime Fail , Time or ID Error , ID : " + lifeId + " , StartTime : " + startTime);
      return;
    }
    String appId = SDKManager.getInstance().getAppID();
    String uid = UserInfo.getInstance().getUid();
    if (TextUtils.isEmpty(uid))
    {
      Log.i("onUploadOnlineTime Fail , uid is null");
      return;
    }
    String deviceInfo = MyCommon.mapJsonString(buildDeviceInfo(activity));
    long duration = TimeUtil.unixTime() - startTime;
    Log.i("Current : " + TimeUtil.unixTime() + " - " + startTime + " = " + duration);
    Log.d("Online Time : " + duration);
    // Role and server ids stay empty strings when no role info is stored or a key is missing.
    String roleId = "";
    String serverId = "";
    if (SDKManager.getInstance().getRole_info() != null)
    {
      if (SDKManager.getInstance().getRole_info().containsKey("rid")) {
        roleId = SDKManager.getInstance().getRole_info().get("rid").toString();
      }
      if (SDKManager.getInstance().getRole_info().containsKey("sid")) {
        serverId = SDKManager.getInstance().getRole_info().get("sid").toString();
      }
    }
    // The timestamp passed here is a fresh clock read, so it can be a little later than the
    // instant used for duration.
    uploadOnlineTime(lifeId, deviceInfo, duration, appId, uid, TimeUtil.unixTime(), roleId, serverId);
  }
  
  /**
   * Overwrites the single cached record before sending, so only the latest duration waits for
   * resend. Cached names differ from request names: id holds lifeid, gTime holds dur, appKey holds
   * appid and cTime holds st, and uploadCachedOnlineTimes reads them back by these names.
   */
  private void uploadOnlineTime(long id, String deviceInfo, long duration, String appId, String uid, long currentTime, String roleId, String serverId)
  {
    Log.d("uploadOnlineTime");
    HashMap<String, Object> params = new HashMap<>();
    params.put("event", "DUR");
    params.put("os", "android");
    params.put("appid", appId);
    params.put("device_info", deviceInfo);
    params.put("uid", uid);
    params.put("lifeid", Long.valueOf(id));
    params.put("dur", Long.valueOf(duration));
    params.put("st", Long.valueOf(currentTime));
    params.put("rid", roleId);
    params.put("sid", serverId);
    // Cache the record so it can be resent if the upload does not succeed
    try
    {
      Activity initActivity = OverseasSDK.getInstance().getInitActivity();
      if (initActivity != null)
      {
        // Mode 0 is MODE_PRIVATE; apply writes asynchronously, so the record may reach disk after
        // the request below has started.
        SharedPreferences.Editor editor = initActivity.getSharedPreferences("onlineTimeInfo", 0).edit();
        JSONObject record = new JSONObject();
        record.put("id", id);
        record.put("device_info", deviceInfo);
        record.put("gTime", duration);
        record.put("appKey", appId);
        record.put("uid", uid);
        record.put("cTime", currentTime);
        record.put("rid", roleId);
        record.put("sid", serverId);
        editor.putString("data", record.toString());
        editor.apply();
      }
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      uploadErrorInfo(e);
    }
    // Both outcomes restart the clock through markOnlineStart, so the next duration counts from
    // this response. Only success removes the cached record; after a failure it stays for
    // uploadCachedOnlineTimes.
    OkHttpInterface.CallBack callBack = new OkHttpInterface.CallBack()
    {
      @Override
      public final void onFailure(int code, Call call, String msg)
      {
        Log.i("Upload OnlineTime Fail");
        StatisticsUploader.markOnlineStart();
      }
      
      @Override
      public final void onSuccess(int code, Call call, Response response, String body)
      {
        Log.i("Upload OnlineTime Success");
        try
        {
          StatisticsUploader.markOnlineStart();
          clearOnlineTimeCache();
          return;
        }
        catch (Throwable e)
        {
          e.printStackTrace();
          StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
      }
    };
    OkHttpClientInstance.getInstance().get(ServerUrls.ApiUrls.webAppUrl, params, callBack);
  }
  
  /**
   * Resends every string entry in onlineTimeInfo; the code here only writes the data key, so this
   * is at most one record. Each resend goes back through uploadOnlineTime, which caches it again
   * and clears it on success. optLong and optString give 0 and empty text for missing fields.
   */
  public final void uploadCachedOnlineTimes(Activity activity)
  {
    if (activity == null) {
      return;
    }
    SharedPreferences sharedPreferences = activity.getSharedPreferences("onlineTimeInfo", 0);
    Map<String, ?> all = sharedPreferences.getAll();
    if (all.size() > 0)
    {
      for (Object key : all.keySet())
      {
        try
        {
          // getString throws ClassCastException if a key holds a non-string value; the per-key
          // catch reports it and the loop moves on to the next key.
          String value = sharedPreferences.getString(key.toString(), "");
          if (!TextUtils.isEmpty(value))
          {
            JSONObject record = new JSONObject(value);
            uploadOnlineTime(record.optLong("id"), record.optString("device_info"), record.optLong("gTime"), record.optString("appKey"), record.optString("uid"), record.optLong("cTime"), record.optString("rid"), record.optString("sid"));
          }
        }
        catch (Throwable e)
        {
          e.printStackTrace();
          uploadErrorInfo(e);
        }
      }
    }
  }
  
  /**
   * Writes the same record under the same key as the cache step in uploadOnlineTime, and does
   * nothing when there is no init activity.
   */
  private void saveOnlineTimeInfo(long id, String deviceInfo, long duration, String appId, String uid, long currentTime, String roleId, String serverId)
  {
    try
    {
      Activity initActivity = OverseasSDK.getInstance().getInitActivity();
      if (initActivity == null) {
        return;
      }
      SharedPreferences.Editor editor = initActivity.getSharedPreferences("onlineTimeInfo", 0).edit();
      JSONObject record = new JSONObject();
      record.put("id", id);
      record.put("device_info", deviceInfo);
      record.put("gTime", duration);
      record.put("appKey", appId);
      record.put("uid", uid);
      record.put("cTime", currentTime);
      record.put("rid", roleId);
      record.put("sid", serverId);
      editor.putString("data", record.toString());
      editor.apply();
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      uploadErrorInfo(e);
    }
  }
  
  /**
   * Removes only the data key; without an init activity it returns and the record stays for a
   * later resend.
   */
  private static void clearOnlineTimeCache()
  {
    Activity initActivity = OverseasSDK.getInstance().getInitActivity();
    if (initActivity == null) {
      return;
    }
    SharedPreferences.Editor editor = initActivity.getSharedPreferences("onlineTimeInfo", 0).edit();
    editor.remove("data");
    editor.apply();
  }
}
