/*
 * Reads SDK settings from the app's manifest meta-data and from asset JSON files through one
 * shared instance. Each manifest getter reads its key on first use and caches the result in a
 * static field. Some getters store a fallback on failure, so later calls return that default
 * without reading again. Others return null or "" and read again on the next call. getChannelXml
 * and isDebugEnable read fresh every time, and getConfig and getSDKConfig load whole asset files
 * as text. Screen orientation is a separate static setting written by setOrientation and read by
 * getOrientation.
 */
package com.jaltano.sdk.overseas.common;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class SdkInfo {
    /**
     * Manifest meta-data keys. Each getter below reads the key named here, so the manifest must
     * use exactly these strings.
     */
    private static final String XML_BN_SDK_TYPE = "BN_SDK_TYPE";
    private static final String XML_BN_SDK_UI_TYPE = "BN_SDK_UI_TYPE";
    private static final String XML_BN_SDK_PAYMENT_TYPE = "BN_SDK_PLAYMENT_TYPE";
    private static final String XML_BN_SHOW_BN_LOGO = "BN_SHOW_BN_LOGO";
    private static final String XML_BN_GAME_ID = "BN_GAME_ID";
    private static final String XML_BN_PAY_SIGN = "BN_PAY_SIGN";
    private static final String XML_BN_CHANNEL_ID = "BN_CHANNEL_ID";
    private static final String XML_BN_APP_ID = "BN_APP_ID";
    private static final String XML_BN_APP_KEY = "BN_APPKEY";
    private static final String XML_BN_APPID = "BN_APPID";
    public static final String SDK_VERSION = "sdk_version";
    public static final String MY_SDK_VERSION = "my_sdk_version";


    private static final String XML_JH_CHANNEL = "JUNHAI Channel";
    private static final String XML_YH_DEBUG = "BN_DEBUG";

    /**
     * An empty string means "not read yet" for these four. The getters test them with isEmpty, so
     * a manifest value of "" is read again on every call.
     */
    private static String SDK_TYPE = "";
    private static String SDK_UI_TYPE = "";
    private static String SDK_PAYMENT_TYPE = "";
    private static String SHOW_BN_LOGO = "";
    /**
     * These stay null until read. gameID is tested with isEmpty and the rest with null, so an
     * empty manifest value is cached for the rest but not for gameID.
     */
    private static String gameID;
    private static String paySign;
    private static String channelID;
    private static String appID;
    private static String bn_app_key;
    private static String bn_app_id;

    private static String jh_channel;
    /**
     * Eager singleton with a private constructor. All state lives in static fields, so every
     * caller sees the same cached values.
     */
    private static SdkInfo sdkInfo = new SdkInfo();

    private SdkInfo() {
    }

    public static SdkInfo getInstance() {
        return sdkInfo;
    }

    //判断是否显示调试日志
    public static boolean getDebug() {

        return false;
    }

    public String getGameID(Context context) {

        try {
            if (!TextUtils.isEmpty(gameID)) {
                return gameID;
            }

            // A null context is logged and gives null here. The other getters let the resulting
            // NullPointerException fall into their catch instead.
            if (context == null) {
                Log.e("context is null");
                return null;
            }
            // If the key is missing, get() returns null and toString() throws
            // NullPointerException, which is caught here like NameNotFoundException.
            gameID = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_BN_GAME_ID).toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return gameID;
    }

    //是否显示 logo ,默认true显示
    public String getShowBnLogo(Context context) {

        try {
            if (!TextUtils.isEmpty(SHOW_BN_LOGO)) {
                return SHOW_BN_LOGO;
            }

            SHOW_BN_LOGO = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_BN_SHOW_BN_LOGO).toString();

        } catch (Exception e) {
            e.printStackTrace();
            // The fallback is stored, so once the key is missing, every later call returns "true"
            // without reading the manifest again. The next three getters follow the same pattern
            // with "true", "3" and "Kr".
            SHOW_BN_LOGO = "true";
        }
        return SHOW_BN_LOGO;
    }

    //SDK 支付方式
    public String getSdkPaymentType(Context context) {

        try {
            if (!TextUtils.isEmpty(SDK_PAYMENT_TYPE)) {
                return SDK_PAYMENT_TYPE;
            }

            SDK_PAYMENT_TYPE = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_BN_SDK_PAYMENT_TYPE).toString();

        } catch (Exception e) {
            e.printStackTrace();
            SDK_PAYMENT_TYPE = "true";
        }
        return SDK_PAYMENT_TYPE;
    }

    //SDK UI 类型,默认 3
    public String getSdkUiType(Context context) {

        try {
            if (!TextUtils.isEmpty(SDK_UI_TYPE)) {
                return SDK_UI_TYPE;
            }

            SDK_UI_TYPE = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_BN_SDK_UI_TYPE).toString();

        } catch (Exception e) {
            e.printStackTrace();
            SDK_UI_TYPE = "3";
        }
        return SDK_UI_TYPE;
    }


    //获取 SDK 类型
    public String getSdkType(Context context) {

        try {
            if (!TextUtils.isEmpty(SDK_TYPE)) {
                return SDK_TYPE;
            }

            SDK_TYPE = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_BN_SDK_TYPE).toString();

        } catch (Exception e) {
            e.printStackTrace();
            SDK_TYPE = "Kr";
        }
        return SDK_TYPE;
    }

    public String getAppID(Context context) {
        try {
            // A failed read stores nothing and returns null, so the manifest is read again on the
            // next call. getChannelId and getPaySign work the same way.
            if (appID != null) {
                return appID;
            }

            // As in getGameID, a missing key throws NullPointerException, which is caught here.
            appID = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_BN_APP_ID).toString();

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return appID;
    }

    /**
     * 从XML中获取渠道ID
     *
     * @return 渠道id
     */
    public String getChannelId(Context context) {
        try {
            if (channelID != null) {
                return channelID;
            }

            channelID = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_BN_CHANNEL_ID).toString();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            return null;
        }

        return channelID;
    }

    //获取 xml中 支付加密 标记
    public String getPaySign(Context context) {
        try {
            if (paySign != null) {
                return paySign;
            }

            paySign = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_BN_PAY_SIGN).toString();

        } catch (Exception e) {
            e.printStackTrace();
            Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            return null;
        }
        return paySign;
    }

    //获取 xml中 BN_APPKEY
    public String getBnAppKey(Context context) {
        try {
            if (bn_app_key != null) {
                return bn_app_key;
            }

            bn_app_key = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_BN_APP_KEY).toString();

        } catch (Exception e) {
            // Returns "" instead of null and caches nothing, so callers get an empty key while the
            // meta-data is absent, and a later call reads again. getBnAppID and getJHChannel
            // behave alike.
            Log.w("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            return "";
        }
        return bn_app_key;
    }

    //获取 xml中 BN_APPID ,当前appId
    public String getBnAppID(Context context) {
        try {
            if (bn_app_id != null) {
                return bn_app_id;
            }

            bn_app_id = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_BN_APPID).toString();

        } catch (Exception e) {
            Log.w("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            return "";
        }
        return bn_app_id;
    }

    /**
     * 从XML中获取渠道信息
     *
     * @param context 上下文
     * @return 渠道信息
     */
    public String getJHChannel(Context context) {
        try {
            if (jh_channel != null) {
                return jh_channel;
            }

            jh_channel = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(XML_JH_CHANNEL).toString();

        } catch (Exception e) {
            Log.w("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            return "";

        }
        return jh_channel;
    }

    //根据key 从xml 获取对应值
    public String getChannelXml(Context context, String anyKey) {
        // An absent key, a null context or missing meta-data all end in the catch and give "".
        // Nothing is cached, so every call reads the manifest.
        String value = "";
        try {
            //先获取对应的值
            value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(anyKey).toString();
            //判断 是否包含 BN_OS_ , 包含则截取 ，不包含直接返回
            if (value.startsWith("BN_OS_")) {
                Log.d("获取渠道参数 带 BN_OS_");
                // Six is the length of "BN_OS_", so "BN_OS_123" becomes "123". Values without the
                // prefix are returned as stored.
                value = value.substring(6, value.length());//从第6位开始截取
            } else {
                Log.d("获取渠道参数 不带 BN_OS_");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("new version getChannelFromXML, NameNotFoundException. " + e.getMessage());
            return "";
        }

        return value;
    }
    /**
     * 判断是否开启debug模式
     *
     * @return 是否开启debug模式
     */
    public static boolean isDebugEnable(Context context) {
        try {
            // Bundle.getBoolean returns false when the key is absent or not a boolean, so only a
            // true boolean meta-data value enables debug.
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getBoolean(XML_YH_DEBUG);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * These are Android ActivityInfo screen-orientation constants, so they can be passed to
     * Activity.setRequestedOrientation.
     */
    public static final int LANDSCAPE = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;    //进程所在设备支持横向
    public static final int PORTRAIT = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;    //进程所在设备支持垂直
    public static final int SENSOR = ActivityInfo.SCREEN_ORIENTATION_SENSOR;    //显示方式由物理感应器方向来决定。如果用户旋转设备这屏幕会横竖屏切换

    /**
     * Static and defaulting to LANDSCAPE. setOrientation writes this static field through this, so
     * the value is shared by all callers and is not checked against the three constants above.
     */
    private static int SCREEN_ORIENTATION = LANDSCAPE;

    //提供给游戏调用，设置屏幕方向
    public void setOrientation(int orientation) {
        this.SCREEN_ORIENTATION = orientation;
    }

    public int getOrientation() {
        return SCREEN_ORIENTATION;
    }


    public String getConfig(Context context) {
        // Both config paths are relative to the assets folder. A missing file gives "".
        return getJson(context, "yhsdk/config/channel_config.json");
    }

    public String getSDKConfig(Context context) {
        return getJson(context, "yhsdk/config/yh_sdk_config.json");
    }


    private String getJson(Context context, String path) {
        StringBuilder builder = new StringBuilder();
        AssetManager aManager = context.getAssets();  //AssetManager是管理Asset的类，并且提供了方法来从Asset中读取数据

        // try-with-resources closes the reader and the asset stream even when reading fails.
        try (InputStream inputStream = aManager.open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings and the lines are joined with nothing between them,
                // so a multi-line JSON file becomes one line. trim then removes outer whitespace.
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Any partly read text is discarded and "" is returned, so callers cannot tell a
            // missing asset from an empty one.
            builder.delete(0, builder.length());
            return "";
        }
        return builder.toString().trim();
    }


}
