/*
 * Reports game milestones to Firebase Analytics through one eagerly created shared object. init
 * must run first: it stores the activity and obtains the FirebaseAnalytics handle, and every
 * upload method checks that activity field and only logs and returns while it is null. Each upload
 * builds a Bundle, calls logEvent with a fixed or given event name, and logs the outcome. Any
 * Throwable is handed to StatisticsUploader.uploadErrorInfo, and printed first everywhere except
 * uploadCreateRole, so no method throws to its caller. uploadLevelUp reuses uploadCustomEvent, and
 * uploadOnlineTime keeps a counter in SdCardEventStore and stops StatisticsUploader's online timer
 * at its last step.
 */
package com.jaltano.sdk.overseas.statistics;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.data.SdCardEventStore;
import com.jaltano.sdk.overseas.entity.AnalyticsInfo;

import java.util.HashMap;

public final class OsFirebaseAnalytics
{
  /**
   * Created when the class loads, so getInstance never returns null and every caller shares the
   * same activity and handle.
   */
  private static OsFirebaseAnalytics instance = new OsFirebaseAnalytics();
  /**
   * Only ever tested for null in this class; it acts as the initialised flag, set together with
   * firebaseAnalytics in init.
   */
  private Activity activity;
  private FirebaseAnalytics firebaseAnalytics;
  
  public static OsFirebaseAnalytics getInstance()
  {
    return instance;
  }
  
  public final void init(Activity activity)
  {
    try
    {
      Log.d("[OsFirebaseAnlytics] Init Start");
      // A null activity leaves any earlier state untouched. A later call with another activity
      // replaces both fields, so uploads then go through the handle obtained for it.
      if (activity == null)
      {
        Log.d("[OsFirebaseAnlytics] Init Fail , Activity is Empty");
        return;
      }
      this.activity = activity;
      // FirebaseAnalytics.getInstance returns the library's shared instance for the app's context.
      firebaseAnalytics = FirebaseAnalytics.getInstance(activity);
      Log.d("[OsFirebaseAnlytics] Init Success");
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      StatisticsUploader.getInstance().uploadErrorInfo(e);
    }
  }
  
  /**
   * Each value is turned into text with toString, so numbers and other objects arrive in Firebase
   * as strings; for example {level=5} is sent as level="5". A null or empty map sends the event
   * with an empty bundle. A null value throws NullPointerException inside the loop, before
   * logEvent, so that event is not sent and the error is reported instead.
   */
  public final void uploadCustomEvent(String eventName, HashMap<String, Object> eventValues)
  {
    try
    {
      if (activity != null)
      {
        Bundle bundle = new Bundle();
        if ((eventValues != null) && (!eventValues.isEmpty()))
        {
          for (String key : eventValues.keySet())
          {
            bundle.putString(key, eventValues.get(key).toString());
          }
          firebaseAnalytics.logEvent(eventName, bundle);
          Log.d("[OsFirebaseAnlytics] uploadCustomEvent[" + eventName + "] Success eventValues:" + bundle.toString());
          return;
        }
        firebaseAnalytics.logEvent(eventName, bundle);
        Log.d("[OsFirebaseAnlytics] uploadCustomEvent[" + eventName + "] Success eventValues:" + bundle.toString());
        return;
      }
      Log.d("[OsFirebaseAnlytics] Init Fail , Activity is Empty");
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      StatisticsUploader.getInstance().uploadErrorInfo(e);
    }
  }
  
  public final void uploadLoginInfo(String loginType)
  {
    try
    {
      if (activity == null)
      {
        Log.d("[OsFirebaseAnlytics] Init Fail , Activity is Empty");
        return;
      }
      Bundle bundle = new Bundle();
      // Bundle.putString accepts null, so a null loginType is still sent under the method key.
      bundle.putString("method", loginType);
      firebaseAnalytics.logEvent("login", bundle);
      Log.d("[OsFirebaseAnlytics  upLoadLoginInfo Success] loginType:" + loginType);
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      StatisticsUploader.getInstance().uploadErrorInfo(e);
    }
  }
  
  /**
   * Reads analyticsInfo.login.type, so a null analyticsInfo or login throws NullPointerException,
   * which the catch reports without sending sign_up.
   */
  public final void uploadSignUp(AnalyticsInfo analyticsInfo)
  {
    try
    {
      if (activity == null)
      {
        Log.d("[OsFirebaseAnlytics] Init Fail , Activity is Empty");
        return;
      }
      Bundle bundle = new Bundle();
      bundle.putString("method", analyticsInfo.login.type);
      firebaseAnalytics.logEvent("sign_up", bundle);
      Log.d("[OsFirebaseAnlytics  upLoadSignUp Success] sigUpInfo:" + analyticsInfo.toString());
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      StatisticsUploader.getInstance().uploadErrorInfo(e);
    }
  }
  
  /**
   * value is put as a number, so it must be a decimal text. shipping and tax are always 0.0 and
   * coupon is always empty.
   */
  public final void uploadPurchase(String currency, String value, String transactionId)
  {
    try
    {
      if (activity == null)
      {
        Log.d("[OsFirebaseAnlytics] Init Fail , Activity is Empty");
        return;
      }
      Bundle bundle = new Bundle();
      bundle.putString("currency", currency);
      // Double.parseDouble turns "4.99" into 4.99 but throws NumberFormatException for text like
      // "4,99" and NullPointerException for null; both land in the catch before logEvent, so no
      // purchase event goes out.
      bundle.putDouble("value", Double.parseDouble(value));
      bundle.putString("transaction_id", transactionId);
      bundle.putDouble("shipping", 0.0D);
      bundle.putDouble("tax", 0.0D);
      bundle.putString("coupon", "");
      firebaseAnalytics.logEvent("ecommerce_purchase", bundle);
      Log.d("[OsFirebaseAnlytics  upLoadPurchaseSuccess Success] purchaseInfo:currency=" + currency + "value=" + value + "transaction_id=" + transactionId);
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      StatisticsUploader.getInstance().uploadErrorInfo(e);
    }
  }
  
  public final void uploadCreateRole()
  {
    try
    {
      if (activity == null)
      {
        Log.d("[OsFirebaseAnlytics] Init Fail , Activity is Empty");
        return;
      }
      Bundle bundle = new Bundle();
      // The bundle is empty, so the event carries no parameters. The catch below only reports the
      // error, without printing the stack trace as the other methods do.
      firebaseAnalytics.logEvent("creat_role", bundle);
      Log.d("[OsFirebaseAnlytics  upLoadCreateRole Success]");
      return;
    }
    catch (Throwable e)
    {
      StatisticsUploader.getInstance().uploadErrorInfo(e);
    }
  }
  
  /**
   * level_up is logged before the milestone switch, so a milestone level produces two events: "40"
   * sends level_up with level=40 and then rolelevel40.
   */
  public final void uploadLevelUp(String level)
  {
    try
    {
      if (activity == null)
      {
        Log.d("[OsFirebaseAnlytics] Init Fail , Activity is Empty");
        return;
      }
      Bundle bundle = new Bundle();
      bundle.putString("level", level);
      firebaseAnalytics.logEvent("level_up", bundle);
      Log.d("[OsFirebaseAnlytics  upLoiadLevelUp Success] level:" + level);
      // Milestone levels are also reported as their own custom events
      HashMap<String, Object> eventValues = new HashMap<>();
      // Matching is on exact text: "40" matches, but "040" or "41" fall to default and send only
      // level_up. A null level throws NullPointerException here, after level_up has been sent, and
      // the catch reports it.
      switch (level)
      {
      case "10":
        // Each milestone event carries one parameter whose key and value both equal the event
        // name.
        eventValues.put("rolelevel10", "rolelevel10");
        uploadCustomEvent("rolelevel10", eventValues);
        break;
      case "15":
        eventValues.put("rolelevel15", "rolelevel15");
        uploadCustomEvent("rolelevel15", eventValues);
        break;
      case "32":
        eventValues.put("rolelevel32", "rolelevel32");
        uploadCustomEvent("rolelevel32", eventValues);
        break;
      case "36":
        eventValues.put("rolelevel36", "rolelevel36");
        uploadCustomEvent("rolelevel36", eventValues);
        break;
      case "40":
        eventValues.put("rolelevel40", "rolelevel40");
        uploadCustomEvent("rolelevel40", eventValues);
        break;
      case "50":
        eventValues.put("rolelevel50", "rolelevel50");
        uploadCustomEvent("rolelevel50", eventValues);
        break;
      case "60":
        eventValues.put("rolelevel60", "rolelevel60");
        uploadCustomEvent("rolelevel60", eventValues);
        break;
      case "70":
        eventValues.put("rolelevel70", "rolelevel70");
        uploadCustomEvent("rolelevel70", eventValues);
        break;
      case "80":
        eventValues.put("rolelevel80", "rolelevel80");
        uploadCustomEvent("rolelevel80", eventValues);
        break;
      case "90":
        eventValues.put("rolelevel90", "rolelevel90");
        uploadCustomEvent("rolelevel90", eventValues);
        break;
      case "100":
        eventValues.put("rolelevel100", "rolelevel100");
        uploadCustomEvent("rolelevel100", eventValues);
        break;
      case "110":
        eventValues.put("rolelevel110", "rolelevel110");
        uploadCustomEvent("rolelevel110", eventValues);
        break;
      default:
        break;
      }
      // uploadCustomEvent has already copied the values into its own bundle, so clearing the map
      // afterwards does not affect the sent event.
      eventValues.clear();
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      StatisticsUploader.getInstance().uploadErrorInfo(e);
    }
  }
  
  /**
   * Counts calls in SdCardEventStore under OnlineTime. The first call with nothing stored writes 2
   * and returns; later calls add 2. Tracing 2, 4, 6 and so on, the 30th call reaches 60 and sends
   * online_time_1, and the 60th reaches 120, sends online_time_2 and stops the timer. Values such
   * as 30 or anything above 120 send nothing.
   */
  public final void uploadOnlineTime()
  {
    try
    {
      if (activity == null)
      {
        Log.d("[OsFirebaseAnlytics] Init Fail , Activity is Empty");
        return;
      }
      Bundle bundle = new Bundle();
      // Stored counter is advanced by 2 on each call; the online timer fires every two minutes
      String onlineTime = SdCardEventStore.getOnlineTimeValue("OnlineTime");
      if (TextUtils.isEmpty(onlineTime))
      {
        SdCardEventStore.getInstance().saveOnlineTime("OnlineTime", "2");
        return;
      }
      // Integer.parseInt throws NumberFormatException if the stored text is not an integer; the
      // catch reports it and the stored value is left as it was.
      SdCardEventStore.getInstance().saveOnlineTime("OnlineTime", "" + (Integer.parseInt(onlineTime) + 2));
      // The checks below compare the reread text, such as "60", not the integer computed above.
      onlineTime = SdCardEventStore.getOnlineTimeValue("OnlineTime");
      if (onlineTime.equals("30")) {
        return;
      }
      if (onlineTime.equals("60"))
      {
        firebaseAnalytics.logEvent("online_time_1", bundle);
        Log.d("[OsFirebaseAnlytics] online_time_1 upload Success");
        return;
      }
      if (onlineTime.equals("120"))
      {
        firebaseAnalytics.logEvent("online_time_2", bundle);
        // After this stop, checkRetainedUsers finds onlineTimer null again and starts a new timer
        // on its next call; the counter then continues past 120 and matches no branch.
        StatisticsUploader.getInstance().stopOnlineTimer();
        Log.d("[OsFirebaseAnlytics] online_time_2 upload Success");
        return;
      }
      return;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      StatisticsUploader.getInstance().uploadErrorInfo(e);
    }
  }
}
