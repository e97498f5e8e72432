/*
 * Keeps two JSON files under external /jaltano/data. The online-time file nests app id, then uid,
 * then fields, and the custom-event file nests app id, then event type, then fields. Inner levels
 * are written as JSON strings, so every reader parses each level again with new
 * JSONObject(optString(...)). Writers load the whole file, change one field and rewrite it, while
 * readers return "", 0 or null when any level is missing. getOnlineTime returns the stored first
 * timestamp for the current user, records the current time when none exists, and notes in
 * timeFromCache which case happened.
 */
package com.jaltano.sdk.overseas.data;

import android.os.Environment;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.util.Cryptography;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.manager.SDKManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.json.JSONObject;

@SuppressWarnings({"LanguageDetectionInspection", "rawtypes", "resource"})
public final class SdCardEventStore {

    // Set to false when the online-time file has an entry for the app id, and back to true
    // whenever getOnlineTime records the current time.
    private boolean timeFromCache = true;
    private static final SdCardEventStore instance = new SdCardEventStore();
    // Names the online-time file (through Cryptography.md5) and is also the field inside each user
    // record that holds the timestamp.
    private static String onlineTimeKey = "OnlineTime";
    private static String customEventKey = "customEvenMark";
    // A field read from the online-time file. readOnlineTimeFile uses its key argument only for
    // logging.
    private static String gdtBuyNumKey = "gdtBuyNum";

    private boolean isTimeFromCache() {
        return this.timeFromCache;
    }


    public static SdCardEventStore getInstance() {
        return instance;
    }


    // A stored, non-empty OnlineTime is returned as is. Otherwise the current unix time string is
    // saved under the current uid, so later calls return that same value instead of a new time.
    private String getOnlineTime() {

        String onlineTime = "";
        try {
            JSONObject onlineTimeFile = readOnlineTimeFile(onlineTimeKey);
            if (null != onlineTimeFile && onlineTimeFile.has(SDKManager.getInstance().getAppID())) {
                this.timeFromCache = false;
                JSONObject data = new JSONObject(onlineTimeFile.optString(SDKManager.getInstance().getAppID(), ""));
                // The "{}" default turns a missing uid into an empty object, so optString yields
                // "" and control falls through to record a new time.
                onlineTime = new JSONObject(data.optString(UserInfo.getInstance().getUid(), "{}")).optString(onlineTimeKey);
                if (!TextUtils.isEmpty(onlineTime)) {
                    Log.d("[SD Card] : SD Card Data , OnlineTime : " + onlineTime);
                    return onlineTime;
                }
            }
            onlineTime = TimeUtil.unixTimeString();
            this.timeFromCache = true;
            Log.d("[SD Card] : OnlineTime , Current Time : " + onlineTime);
            this.saveOnlineTime(onlineTimeKey, onlineTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return onlineTime;
    }


    // optInt gives 0 when the field is missing or not numeric, and any failure also leaves 0.
    private int getGdtBuyNum() {

        int gdtBuyNum = 0;
        try {
            JSONObject onlineTimeFile = readOnlineTimeFile(gdtBuyNumKey);
            if (null != onlineTimeFile && onlineTimeFile.has(SDKManager.getInstance().getAppID())) {
                JSONObject data = new JSONObject(onlineTimeFile.optString(SDKManager.getInstance().getAppID(), ""));
                gdtBuyNum = new JSONObject(data.optString(UserInfo.getInstance().getUid(), "{}")).optInt(gdtBuyNumKey);
                Log.d("[SD Card] : SD Card Data , gdtBuyNum : " + gdtBuyNum);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gdtBuyNum;
    }


    // Reads the custom-event file directly and looks up key under the current app id and the given
    // eventType. It returns "" when the file, app id, event type or field is missing; a missing
    // app id makes the parse of "" throw into the catch.
    public static String getCustomEventValue(String key, String eventType) {
        try {
            StringBuilder fileData = new StringBuilder();

            String jaltanoPath = Environment.getExternalStorageDirectory() + "/jaltano/data";
            File file = new File(jaltanoPath + "/" + Cryptography.md5(customEventKey));
            String line = null;
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                fileData.append(line);
            }
            reader.close();
            Log.d("[SD Card] : get " + key + " Data Success");
            JSONObject data = new JSONObject(fileData.toString());
            JSONObject oriData = new JSONObject(data.optString(SDKManager.getInstance().getAppID()));
            if (oriData.has(eventType)) {
                JSONObject resData = new JSONObject(oriData.optString(eventType));
                if (key.equals("isFirstDay")) {
                    return resData.optString("isFirstDay", "");
                } else if (key.equals("isSecondDay")) {
                    return resData.optString("isSecondDay", "");
                } else {
                    return resData.optString(key);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("[SD Card] : get SD Card : " + key + " File Fail , Data Exception");
        }
        return "";
    }


    // Merges one key/value into the eventType object under the current app id, then rewrites the
    // whole file. For example, on an empty store, saving ("isFirstDay", "1", "login") leaves the
    // app id holding the text of {"login": text of {"isFirstDay":"1"}}.
    public final void saveCustomEvent(String key, Object value, String eventType) {
        try {
            JSONObject deviceInfo = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject eventData = new JSONObject();

            Log.d("[SD Card] : start Sava " + key + " Data");
            String SDStatus = Environment.getExternalStorageState();
            if (!SDStatus.equals(Environment.MEDIA_MOUNTED)) {
                Log.d("[SD Card] : No Permission Read SD Card , " + key + " Sava Data Fail");
                return;
            }
            // Returns null on a missing or bad file, and the empty objects created above then
            // carry the new value. key is used only for logging.
            deviceInfo = readCustomEventFile(key);
            if (null == deviceInfo) {
                deviceInfo = new JSONObject();
            } else if (deviceInfo.has(SDKManager.getInstance().getAppID())) {
                data = new JSONObject(deviceInfo.optString(SDKManager.getInstance().getAppID()));
                if (data.has(eventType)) {
                    eventData = new JSONObject(data.optString(eventType));
                }
            }
            eventData.put(key, value);
            // Both inner levels are stored as strings, matching how getCustomEventValue parses
            // each level again.
            data.put(eventType, eventData.toString());
            deviceInfo.put(SDKManager.getInstance().getAppID(), data.toString());
            String path = Environment.getExternalStorageDirectory() + "/jaltano/data";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // Opening without append replaces the whole custom-event file.
            FileWriter fileWriter = new FileWriter(file + "/" + Cryptography.md5(customEventKey));
            fileWriter.flush();
            fileWriter.write(deviceInfo.toString());
            fileWriter.close();
            Log.d("[SD Card] : " + key + " Data Sava SD Card Success");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("[SD Card] : Sava SD Card Fail , " + key + " Data Exception");
        }
    }


    // Looks up key in the current uid's record under the current app id. It returns "" when any
    // level or the field is missing, or when reading or parsing fails.
    public static String getOnlineTimeValue(String key) {
        try {
            StringBuilder fileData = new StringBuilder();

            String jaltanoPath = Environment.getExternalStorageDirectory() + "/jaltano/data";
            File file = new File(jaltanoPath + "/" + Cryptography.md5(onlineTimeKey));
            String line = null;
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                fileData.append(line);
            }
            reader.close();
            Log.d("[SD Card] : get " + key + " Data Success");
            JSONObject data = new JSONObject(fileData.toString());
            JSONObject oriData = new JSONObject(data.optString(SDKManager.getInstance().getAppID()));

            if (oriData.has(UserInfo.getInstance().getUid())) {
                JSONObject resData = new JSONObject(oriData.optString(UserInfo.getInstance().getUid()));
                if (key.equals("isFirstDay")) {
                    return resData.optString("isFirstDay", "");
                } else if (key.equals("isSecondDay")) {
                    return resData.optString("isSecondDay", "");
                } else {
                    return resData.optString(key);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("[SD Card] : get SD Card : " + key + " File Fail , Data Exception");
        }
        return "";
    }

    // Loads the whole online-time file as one JSON object, or returns null when it is missing or
    // unparsable. Callers treat null as empty.
    private static JSONObject readOnlineTimeFile(String key) {
        try {
            StringBuilder fileData = new StringBuilder();
            String jaltanoPath = Environment.getExternalStorageDirectory() + "/jaltano/data";
            File file = new File(jaltanoPath + "/" + Cryptography.md5(onlineTimeKey));
            String line = null;
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                fileData.append(line);
            }
            reader.close();
            Log.d("[SD Card] : get " + key + " Data Success");
            return new JSONObject(fileData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("[SD Card] : get SD Card : " + key + " File Fail , Data Exception");
        }
        return null;
    }


    // Same as readOnlineTimeFile but for the custom-event file. key appears only in logs.
    private static JSONObject readCustomEventFile(String key) {
        try {
            StringBuilder fileData = new StringBuilder();

            String jaltanoPath = Environment.getExternalStorageDirectory() + "/jaltano/data";
            File file = new File(jaltanoPath + "/" + Cryptography.md5(customEventKey));
            String line = null;
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                fileData.append(line);
            }
            reader.close();
            Log.d("[SD Card] : get " + key + " Data Success");
            return new JSONObject(fileData.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("[SD Card] : get SD Card : " + key + " File Fail , Data Exception");
        }
        return null;
    }


    // Sets key in the current uid's record under the current app id, keeping other users and apps.
    // For example, saving ("OnlineTime", "100") for uid u on an empty store leaves the app id
    // holding the text of {"u": text of {"OnlineTime":"100"}}.
    public final void saveOnlineTime(String key, Object value) {
        try {
            JSONObject deviceInfo = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject scData = new JSONObject();

            Log.d("[SD Card] : start Sava " + key + " Data");
            String SDStatus = Environment.getExternalStorageState();
            if (!SDStatus.equals(Environment.MEDIA_MOUNTED)) {
                Log.d("[SD Card] : No Permission Read SD Card , " + key + " Sava Data Fail");
                return;
            }
            // A null result makes the write below start from empty objects, replacing whatever was
            // unreadable.
            deviceInfo = readOnlineTimeFile(key);
            if (null == deviceInfo) {
                deviceInfo = new JSONObject();
            } else {
                if (deviceInfo.has(SDKManager.getInstance().getAppID())) {
                    data = new JSONObject(deviceInfo.optString(SDKManager.getInstance().getAppID()));
                    if (data.has(UserInfo.getInstance().getUid())) {
                        scData = new JSONObject(data.optString(UserInfo.getInstance().getUid()));
                    }

                }
            }
            UserInfo.getInstance().getUid();
            scData.put(key, value);
            // Stored as strings at both levels, which getOnlineTime, getGdtBuyNum and
            // getOnlineTimeValue parse again.
            data.put(UserInfo.getInstance().getUid(), scData.toString());
            deviceInfo.put(SDKManager.getInstance().getAppID(), data.toString());
            String path = Environment.getExternalStorageDirectory() + "/jaltano/data";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            FileWriter fileWriter = new FileWriter(file + "/" + Cryptography.md5(onlineTimeKey));
            fileWriter.flush();
            fileWriter.write(deviceInfo.toString());
            fileWriter.close();
            Log.d("[SD Card] : " + key + " Data Sava SD Card Success");
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("[SD Card] : Sava SD Card Fail , " + key + " Data Exception");
        }
    }


    // Removes the entry named key directly from the app-id object, whose entries saveOnlineTime
    // keys by uid, so key is matched against those entry names. It exits early when the file or
    // the app id is missing.
    private void deleteOnlineTime(String key) {
        try {
            JSONObject deviceInfo = new JSONObject();
            JSONObject data = new JSONObject();

            Log.d("[SD Card] : start Del " + key + " Data");
            String SDStatus = Environment.getExternalStorageState();
            if (SDStatus.equals(Environment.MEDIA_MOUNTED)) {
                deviceInfo = readOnlineTimeFile(key);
                if (null == deviceInfo || !deviceInfo.has(SDKManager.getInstance().getAppID())) {
                    Log.d("[SD Card] : " + key + " Data Del Fail , Data Does Not Exist");
                    return;
                }
                data = new JSONObject(deviceInfo.optString(SDKManager.getInstance().getAppID()));
                data.remove(key);
                // Put back as a JSONObject rather than a string. Readers use optString, which
                // returns its JSON text, and parse it again, so the value still reads back.
                deviceInfo.put(SDKManager.getInstance().getAppID(), data);
                String path = Environment.getExternalStorageDirectory() + "/jaltano/data";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileWriter fileWriter = new FileWriter(file + "/" + Cryptography.md5(onlineTimeKey));
                fileWriter.flush();
                fileWriter.write(deviceInfo.toString());
                fileWriter.close();
                Log.d("[SD Card] : " + key + " Data Del SD Card Success");
            } else {
                Log.d("[SD Card] : No Permission Read SD Card , " + key + " Del Data Fail");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.d("[SD Card] : Del SD Card Data Fail , " + key + " Data Exception");
        }
    }


}
