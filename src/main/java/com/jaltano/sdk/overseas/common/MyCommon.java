/*
 * Static helpers shared across the SDK: toasts sent to the main thread, signing and JSON or map
 * conversions, RFC 3986-style URL encoding, foreground checks, browser and store links, and a
 * one-time activation timestamp. Four helpers copy a map's keys into a TreeSet, so they visit keys
 * in natural String order whatever the HashMap's own order. saveActivationTimeInfo and
 * getActivationTime both use the "activationTimeInfo" preferences of the activity that
 * OverseasSDK.getInstance().getInitActivity() returns, so they depend on that call returning an
 * activity.
 */
package com.jaltano.sdk.overseas.common;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.jaltano.sdk.overseas.common.util.Cryptography;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.manager.OverseasSDK;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONObject;

public class MyCommon {
    public static void showText(final Context context, final String text) {
        // Posting to the main looper lets callers on any thread show a toast. The Toast calls and
        // the shared toast field are touched only inside this runnable, so only on the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (context == null) return;
                    // Cancelling the previous toast means a quick series of messages shows only
                    // the latest one instead of queueing them.
                    if (toast != null) toast.cancel();
                    toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                    toast.show();
                } catch (Exception e) {
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }
            }
        });

    }

    private static Toast toast;

    /**
     * Wraps a message as a one-key object under "msg". With a null msg, Android's JSONObject.put
     * removes the key and an empty object comes back.
     */
    public static JSONObject jsonMsg(String msg) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(BN_Constants.User.MSG, msg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Builds the signing string by joining each key=value pair in sorted key order with no
     * separator, then appends appKey and passes the result to Cryptography.md5. For example, {b=2,
     * a=1} with appKey "K" gives "a=1b=2K". A null value appears as the text "null", and a null
     * key makes the TreeSet constructor throw NullPointerException, which is not caught here.
     */
    public static String getSign(HashMap<String, Object> hashMap, String appKey) {
        String str = "";
        TreeSet<String> keyArray = new TreeSet<String>(hashMap.keySet());
        for (String key : keyArray) {
            str = str + key + "=" + hashMap.get(key);
        }
        str = str + appKey;

        return Cryptography.md5(str);
    }

    /**
     * url 百分比编码
     */
    public static String percentEncode(String value) {
        // Null and empty input both give an empty string.
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        try {
            String result = URLEncoder.encode(value, "UTF-8");

            // URLEncoder uses form encoding. It turns spaces into + (a literal + is already %2B),
            // leaves * unescaped and escapes ~. These three replacements turn that into RFC 3986
            // percent-encoding. For example, "a b*~" encodes to "a+b*%7E" and ends as "a%20b%2A~".
            result = result.replace("+", "%20");
            result = result.replace("*", "%2A");
            result = result.replace("%7E", "~");

            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return "";
    }


    /**
     * 把Map<String, String>变成json格式数据，并按key排序
     *
     * @param map 普通的map
     * @return JSONObject
     */
    public static JSONObject getJSONForMap(Map<String, Object> map) {
        JSONObject jsonObject = new JSONObject();

        try {
            TreeSet<String> keyArray = new TreeSet<String>(map.keySet());
            for (String key : keyArray) {
                // A null value makes Android's JSONObject.put remove the key, so null entries are
                // left out. A null key fails in the TreeSet constructor and is caught, returning
                // an empty object.
                jsonObject.put(key, map.get(key));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }


    public static Map<String, String> getMapString(Map<String, Object> map) {
        Map<String, String> params = new HashMap<String, String>();
        TreeSet<String> keyArray = new TreeSet<String>(map.keySet());
        for (String key : keyArray) {
            // String.valueOf turns a null value into "null". The result is a HashMap, so the
            // sorted visiting order does not carry over to the returned map's iteration order.
            params.put(key, String.valueOf(map.get(key)));
        }

        return params;
    }

    /**
     * 首字母转大写
     */
    public static String toUpperCaseFirstOne(String str) {
        // Empty input throws StringIndexOutOfBoundsException and null throws NullPointerException.
        // Non-letters pass through unchanged: "abc" gives "Abc" and "1a" stays "1a".
        char firstChar = str.charAt(0);
        if (Character.isUpperCase(firstChar)) {
            return str;
        } else {
            return Character.toUpperCase(firstChar) + str.substring(1);
        }
    }

    /**
     * 首字母转小写
     */
    public static String toLowerCaseFirstOne(String str) {
        // Follows the same rules as toUpperCaseFirstOne: "ABC" gives "aBC", and an empty string
        // throws.
        char firstChar = str.charAt(0);
        if (Character.isLowerCase(firstChar)) {
            return str;
        } else {
            return Character.toLowerCase(firstChar) + str.substring(1);
        }
    }

    /**
     * 将Map数据以json形式返回
     */
    public static String mapJsonString(HashMap<String, Object> hashMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            TreeSet<String> keyArray = new TreeSet<String>(hashMap.keySet());
            for (String key : keyArray) {
                // Unlike getJSONForMap, every value is stored as its String.valueOf text. Numbers
                // therefore become quoted strings, and null becomes "null" instead of being
                // dropped. A null key is caught and yields "{}".
                jsonObject.put(key, String.valueOf(hashMap.get(key)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    //返回true表示应用在前台，false表示应用在后台（即：不可见状态）
    public static boolean isAppOnForeground(Activity context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = null;
        // A missing service and a null process list both end in false.
        if (activityManager != null) {
            appProcesses = activityManager.getRunningAppProcesses();
        }

        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开浏览器
     *
     * @param activity 实体
     * @param url      跳转地址
     */
    public static void openBrowser(Activity activity, String url) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(url);
        intent.setData(content_url);
        // Wrapping the intent in a chooser shows a picker titled with the bn_os_select_browser
        // text, instead of opening a default browser directly.
        activity.startActivity(Intent.createChooser(intent, UIManager.getText("bn_os_select_browser")));
    }


    /**
     * 保存激活时间信息
     */
    public static void saveActivationTimeInfo() {
        // A stored time above zero means activation is already recorded, so the first value
        // written is never overwritten. A missing key reads as 0 and lets the write go ahead.
        long savedTimeInfo = (long) getActivationTime("long", "time");
        if (savedTimeInfo > 0) {
            Log.d("saveActivationTimeInfo Fail , Data existed");
            return;
        }

        long time = System.currentTimeMillis();
        String date = TimeUtil.formatTime(time);

        // Mode 0 is MODE_PRIVATE. Date, time and an isAfUpload flag set to false are written in
        // one editor. apply() updates memory at once and writes to disk asynchronously.
        SharedPreferences.Editor editor = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("activationTimeInfo", 0).edit();
        editor.putString("date", date);
        editor.putLong("time", time);
        editor.putBoolean("isAfUpload", false);
        editor.apply();

        Log.d("saveActivationTimeInfo Success , date : " + date + " , time : " + time);
    }

    /**
     * 按类型读取激活时间信息
     *
     * @param type 值的类型
     * @param key  键名
     */
    public static Object getActivationTime(String type, String key) {
        try {
            SharedPreferences preferences = OverseasSDK.getInstance().getInitActivity().getSharedPreferences("activationTimeInfo", 0);
            // The recognised type names are "String", "boolean" and "long", matched
            // case-sensitively, and any other name reads a String. A missing key gives "", false
            // or 0. Any exception, including a stored value of a different type, returns "".
            if ("String".equals(type)) {
                return preferences.getString(key, "");
            } else if ("boolean".equals(type)) {
                return preferences.getBoolean(key, false);
            } else if ("long".equals(type)) {
                return preferences.getLong(key, 0);
            } else {
                return preferences.getString(key, "");
            }
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Picks the character to put before query parameters. Example: "a" gives "?", "a?x=1" gives
     * "&", and "a?" gives "" because split drops the trailing empty part, leaving one element.
     */
    public static String getUrlMark(String url) {
        String mark = "?";

        if (url.contains("?")) {
            String[] urls = url.split("\\?");
            if (urls.length >= 2) {
                mark = "&";
            } else {
                mark = "";
            }
        }

        return mark;
    }


    /**
     * Unlike the rest of the class, this is an instance method. It first tries the market: URI
     * limited to the Play Store package, then the https store page in any app that handles it.
     * When neither resolves, nothing opens, and any exception is only printed.
     */
    public void openGooglePlay(Activity activity) {
        Intent intent;
        String url;
        try {
            intent = new Intent(Intent.ACTION_VIEW);
            url = "market://details?id=" + activity.getPackageName();
            intent.setData(Uri.parse(url));
            intent.setPackage("com.android.vending");
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                url = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
                intent.setData(Uri.parse(url));
                if (intent.resolveActivity(activity.getPackageManager()) != null) {
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
