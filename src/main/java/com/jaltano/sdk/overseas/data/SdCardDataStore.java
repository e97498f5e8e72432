/*
 * Keeps two JSON files on external storage: a device-info file under /jaltano/data that holds a
 * lasting device id, and a switch-account file under /jaltano/os that holds account records nested
 * by app id, then channel, then uid. A device id is read from the file first; failing that it is
 * built from telephony ids and the Android ID, and failing that it is random, and each new id is
 * written back through saveDeviceInfo. Device-info entries sit in a bucket named by the app's
 * signing-certificate MD5 when AndroidOSInfo.isMIUI() is true, and under "default" otherwise, so
 * reads and writes must choose the bucket the same way. Every file method catches its own failures
 * and returns "", null or nothing rather than throwing.
 */
package com.jaltano.sdk.overseas.data;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.device.AndroidOSInfo;
import com.jaltano.sdk.overseas.common.util.Cryptography;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.SDKManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONObject;

@SuppressWarnings({"LanguageDetectionInspection", "rawtypes", "resource"})
public final class SdCardDataStore {

    // Eager singleton. All state lives in the files, and the fields below only name files and
    // keys.
    private static final SdCardDataStore instance = new SdCardDataStore();
    // Passed through Cryptography.md5 to name the device-info file. The read, save and delete
    // paths all use it, so they always touch the same file.
    private static String deviceInfoFileKey = "deviceInfo";
    // Bucket name used whenever AndroidOSInfo.isMIUI() is false.
    private static String defaultChannelKey = "default";

    // Used both as the field name inside a bucket and as the log label passed to
    // readDeviceInfoFile.
    private static String deviceIdKey = "device_id";
    // Passed through Cryptography.md5 to name the switch-account file under /jaltano/os.
    private static String switchAccountKey = "switchAccount";



    public static SdCardDataStore getInstance() {
        return instance;
    }


    // Tries three sources in order: the stored id, an id derived from hardware ids, then a random
    // UUID. Both new-id paths persist the result, so when storage is mounted and writable a later
    // call gets the same id back from the file.
    private String getDeviceId(Context context) {

        String devIdShortRandom = "";
        try {
            devIdShortRandom = readDeviceIdFromSdCard(context);
            if (TextUtils.isEmpty(devIdShortRandom)) {
                // 获取设备硬件编号
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (null != telephonyManager) {
                    // Prefixing "" turns a null result into the text "null", so the hashCode calls
                    // below always have a String to work on.
                    @SuppressLint("MissingPermission") String imei = "" + telephonyManager.getDeviceId();
                    @SuppressLint("MissingPermission") String tmDevice = "" + telephonyManager.getSimSerialNumber();
                    // 获取Android ID
                    String androidID = "" + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // The most significant long is androidID's hash, sign-extended. The least
                    // significant long packs imei's hash into the upper 32 bits and ORs in
                    // tmDevice's hash. For example, hashes 1 and 2 give 0x0000000100000002. The
                    // same three inputs always yield the same UUID string.
                    devIdShortRandom = new UUID(androidID.hashCode(), ((long) imei.hashCode() << 32) | tmDevice.hashCode()).toString();
                    if (TextUtils.isEmpty(imei) || TextUtils.isEmpty(tmDevice) || TextUtils.isEmpty(androidID)) {
                        devIdShortRandom = "";
                    }
                    if (!TextUtils.isEmpty(devIdShortRandom)){
                        Log.d("[SD Card] getSystem DeviceID Success , DeviceID : " + devIdShortRandom);
                        this.saveDeviceInfo(context, deviceIdKey, devIdShortRandom);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any Throwable lands here, such as a permission failure from the telephony calls, and
            // control falls through to the random-id path.
            throwable.printStackTrace();
        }
        // Reached when nothing was stored and nothing could be derived. Saving the random UUID
        // keeps it stable on later calls.
        if (TextUtils.isEmpty(devIdShortRandom)) {
            devIdShortRandom = UUID.randomUUID().toString();
            Log.d("[SD Card] Random DeviceID Success , DeviceID : " + devIdShortRandom);
            this.saveDeviceInfo(context, deviceIdKey, devIdShortRandom);
        }
        return devIdShortRandom;
    }


    // Returns "" when the file is missing or unparsable, when the chosen bucket is absent, or when
    // the bucket has no device_id, because optString yields "" for a missing field.
    private String readDeviceIdFromSdCard(Context context) {

        String device_id = "";
        try {
            JSONObject deviceInfo = readDeviceInfoFile(deviceIdKey);
            if (null != deviceInfo) {
                // The bucket is keyed by the signing-certificate MD5, which is recomputed on each
                // call. This must match the key saveDeviceInfo writes under.
                if (AndroidOSInfo.isMIUI() && deviceInfo.has(this.getSignatureMd5(context))) {
                    Log.d("[SD Card] : isMIUI = tue , md5 : " + this.getSignatureMd5(context));
                    // Bucket values are stored as JSON text, so the string is parsed again before
                    // the field is read.
                    device_id = new JSONObject(deviceInfo.optString(this.getSignatureMd5(context), "")).optString(deviceIdKey);
                } else if (!AndroidOSInfo.isMIUI() && deviceInfo.has(defaultChannelKey)) {
                    device_id = new JSONObject(deviceInfo.optString(defaultChannelKey, "")).optString(deviceIdKey);
                }
                Log.d("[SD Card] : SD Card Data , device_id : " + device_id);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return device_id;
    }





    // Always reads the same device-info file, and key only appears in log lines. Lines are joined
    // without separators, which is fine for JSON text. Returns null when the file is missing or is
    // not a JSON object.
    private static JSONObject readDeviceInfoFile(String key) {

        try {
            StringBuilder fileData = new StringBuilder();
            String deviceInfoPath = Environment.getExternalStorageDirectory() + "/jaltano/data";
            File file = new File(deviceInfoPath + "/" + Cryptography.md5(deviceInfoFileKey));
            String line = null;
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                fileData.append(line);
            }
            reader.close();
            Log.d("[SD Card] : get " + key + " Data Success");
            return new JSONObject(fileData.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("[SD Card] : get SD Card : " + key + " File Fail , Data Exception");
        }
        return null;
    }




    // Read-modify-write: it loads the whole file, sets one field in the current bucket, and writes
    // the whole object back, so other buckets survive. For example, with
    // {"default":"{\"device_id\":\"a\"}"} and isMIUI() false, saving device_id "b" yields
    // {"default":"{\"device_id\":\"b\"}"}.
    private void saveDeviceInfo(Context context, String key, Object value) {

        try {
            JSONObject deviceInfo = new JSONObject();
            JSONObject data = new JSONObject();

            Log.d("[SD Card] : start Sava " + key + " Data");
            String SDStatus = Environment.getExternalStorageState();
            // When storage is not mounted, it returns before any read or write.
            if (!SDStatus.equals(Environment.MEDIA_MOUNTED)) {
                Log.d("[SD Card] : No Permission Read SD Card , " + key + " Sava Data Fail");
                return;
            }
            deviceInfo = readDeviceInfoFile(key);
            // An unreadable or unparsable file is treated as empty, so the write below replaces
            // its content.
            if (null == deviceInfo) {
                deviceInfo = new JSONObject();
            } else if (AndroidOSInfo.isMIUI() && deviceInfo.has(this.getSignatureMd5(context))) {
                Log.d("[SD Card] : isMIUI = tue , md5 : " + this.getSignatureMd5(context));
                data = new JSONObject(deviceInfo.optString(this.getSignatureMd5(context)));
            } else if (!AndroidOSInfo.isMIUI() && deviceInfo.has(defaultChannelKey)) {
                data = new JSONObject(deviceInfo.optString(defaultChannelKey));
            }
            data.put(key, value);
            // This bucket choice must mirror readDeviceIdFromSdCard, or the saved id would not be
            // found again.
            if (AndroidOSInfo.isMIUI()) {
                // The bucket is stored as a string, which is why readers parse it a second time.
                deviceInfo.put(this.getSignatureMd5(context), data.toString());
            } else {
                deviceInfo.put(defaultChannelKey, data.toString());
            }
            String path = Environment.getExternalStorageDirectory() + "/jaltano/data";
            File file = new File(path);
            if (!file.exists()) {
                file.mkdirs();
            }
            // FileWriter opens without append mode, so the serialized object replaces the whole
            // file.
            FileWriter fileWriter = new FileWriter(file + "/" + Cryptography.md5(deviceInfoFileKey));
            fileWriter.flush();
            fileWriter.write(deviceInfo.toString());
            fileWriter.close();
            Log.d("[SD Card] : " + key + " Data Sava SD Card Success");
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("[SD Card] : Sava SD Card Fail , " + key + " Data Exception");
        }
    }










    // Removes one field from the current bucket and rewrites the file. It exits early when the
    // file cannot be read.
    private void deleteDeviceInfo(Activity context, String key) {

        try {
            JSONObject deviceInfo = null;
            JSONObject data = new JSONObject();

            Log.d("[SD Card] : start Del " + key + " Data");
            String SDStatus = Environment.getExternalStorageState();
            if (SDStatus.equals(Environment.MEDIA_MOUNTED)) {
                deviceInfo = readDeviceInfoFile(key);
                if (null == deviceInfo) {
                    Log.d("[SD Card] : " + key + " Data Del Fail , Data Does Not Exist");
                    return;
                }
                // When the "default" bucket is absent, optString gives "" and parsing it throws,
                // so the catch logs it and nothing is written.
                data = new JSONObject(deviceInfo.optString(defaultChannelKey));
                if (AndroidOSInfo.isMIUI() && deviceInfo.has(this.getSignatureMd5(context))) {
                    Log.d("[SD Card] : isMIUI = tue , md5 : " + this.getSignatureMd5(context));
                    data = new JSONObject(deviceInfo.optString(this.getSignatureMd5(context)));
                }
                if (data.has(key)) {
                    Log.d("[SD Card] : Del " + key + " Success");
                    data.remove(key);
                }
                if (AndroidOSInfo.isMIUI()) {
                    // Here the bucket is put as a JSONObject rather than a string. Readers call
                    // optString, which returns the object's JSON text, and then parse it again, so
                    // both stored forms read back.
                    deviceInfo.put(this.getSignatureMd5(context), data);
                } else {
                    deviceInfo.put(defaultChannelKey, data);
                }
                String path = Environment.getExternalStorageDirectory() + "/jaltano/data";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileWriter fileWriter = new FileWriter(file + "/" + Cryptography.md5(deviceInfoFileKey));
                fileWriter.flush();
                fileWriter.write(deviceInfo.toString());
                fileWriter.close();
                Log.d("[SD Card] : " + key + " Data Del SD Card Success");
            } else {
                Log.d("[SD Card] : No Permission Read SD Card , " + key + " Del Data Fail");
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("[SD Card] : Del SD Card Data Fail , " + key + " Data Exception");
        }
    }




    // Hex MD5 of the first signing certificate, or "" when the package lookup fails. Callers use
    // it as a bucket key.
    private String getSignatureMd5(Context context) {
        String signatureMd5 = "";
        try {
            signatureMd5 = SdCardDataStore.toMd5Hex(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray());
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return "";
        }
        return signatureMd5;
    }

    // Masking with 0xFF maps each byte to 0..255, and one-digit results get a leading zero. For
    // example, byte 0x0A becomes "a" and then "0a", and byte -1 becomes "ff". A 16-byte digest
    // gives 32 characters, and "" comes back if hashing throws.
    private static String toMd5Hex(byte[] data) {
        byte[] digest = null;
        StringBuffer buf = new StringBuffer();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.reset();
            md5.update(data);
            digest = md5.digest();
            for (int i = 0; i < digest.length; i++) {
                String temp = Integer.toHexString(digest[i] & 0xFF);
                if (temp.length() == 1) {
                    buf.append("0");
                    buf.append(Integer.toHexString(digest[i] & 0xFF));
                } else {
                    buf.append(Integer.toHexString(digest[i] & 0xFF));
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return buf.toString();
    }


     // Writes role name ("rn") and server name ("sn") into an existing record at app id, then
     // channel, then current uid. It creates no record: a missing channel or uid ends the call
     // without writing.
     public final void updateRoleInfo(String channel, HashMap<String, Object> hashMap) {
         String sn = hashMap.get("sn") == null ? "" : hashMap.get("sn") + "";
         String rn = hashMap.get("rn") == null ? "" : hashMap.get("rn") + "";
         if (TextUtils.isEmpty(sn) || TextUtils.isEmpty(rn)) {
             Log.d("serverName and roleName is empty");
         }else{
             try {
                 JSONObject data = new JSONObject();
                 JSONObject channelData = new JSONObject();
                 JSONObject userInfo = new JSONObject();

                 String SDStatus = Environment.getExternalStorageState();
                 if (SDStatus.equals(Environment.MEDIA_MOUNTED)) {
                     data = SdCardDataStore.readSwitchAccountFile();
                     if (null == data) {
                         // nothing stored yet, so there is nothing to update
                         data = new JSONObject();
                     } else {
                         // When the app id is absent, optString gives "" and parsing it throws, so
                         // the catch logs it and the file is left unchanged.
                         channelData = new JSONObject(data.optString(SDKManager.getInstance().getAppID()));
                         if (channelData.has(channel)) {
                             userInfo = new JSONObject(channelData.optString(channel));
                             if (!userInfo.has(UserInfo.getInstance().getUid())) {
                                 Log.d("没有第三方登录");
                                 return;
                             }
                             // Parsing the optString text accepts a record stored either as a
                             // string or as a nested object.
                             JSONObject log_details = new JSONObject(userInfo.optString(UserInfo.getInstance().getUid()));
                             log_details.put("rolename", rn);
                             log_details.put("servername", sn);
                             userInfo.put(UserInfo.getInstance().getUid(), log_details);
                         } else {
                             return;
                         }
                         // The channel and app levels are put back as JSONObjects, so the file
                         // holds real nested objects. getSwitchAccountChannel's optJSONObject
                         // depends on this.
                         channelData.put(channel, userInfo);
                         data.put(SDKManager.getInstance().getAppID(), channelData);
                         String path = Environment.getExternalStorageDirectory() + "/jaltano/os";
                         File file = new File(path);
                         if (!file.exists()) {
                             file.mkdirs();
                         }
                         // Opening without append replaces the whole switch-account file with the
                         // updated object.
                         FileWriter fileWriter = new FileWriter(file + "/" + Cryptography.md5(switchAccountKey));
                         fileWriter.flush();
                         fileWriter.write(data.toString());
                         fileWriter.close();
                         Log.d("[SD Card] :  Data Save SD Card Success");
                     }
                 } else {
                     Log.d("[SD Card] : No Permission Read SD Card , update Data Fail");
                 }
             } catch (Throwable throwable) {
                 throwable.printStackTrace();
                 Log.d("更新第三方账号异常");
             }
         }
    }

    // Creates or merges the record at app id, then channel, then current uid. It stores the
    // username and LoginHelper.saltedMd5(pwd), and removes any "pwd" field so the record keeps
    // only the hashed form.
    public final void saveSwitchAccount(String channel, String username, String pwd) {

        try {
            JSONObject infoData = new JSONObject();
            JSONObject data = new JSONObject();
            JSONObject channelData = new JSONObject();
            JSONObject userInfo = new JSONObject();


            String SDStatus = Environment.getExternalStorageState();
            if (SDStatus.equals(Environment.MEDIA_MOUNTED)) {
                infoData = SdCardDataStore.readSwitchAccountFile();
                // A missing or unparsable file starts a fresh object, and each missing level below
                // stays an empty JSONObject, so the put chain builds the path.
                if (null == infoData) {
                    infoData = new JSONObject();
                } else {
                    if (infoData.has(SDKManager.getInstance().getAppID())) {
                        data = new JSONObject(infoData.optString(SDKManager.getInstance().getAppID()));
                        if (data.has(channel)) {
                            channelData = new JSONObject(data.optString(channel));
                            if (channelData.has(UserInfo.getInstance().getUid())) {
                                userInfo = new JSONObject(channelData.optString(UserInfo.getInstance().getUid()));
                            }
                        }
                    }
                }
                userInfo.put("username", username);
                userInfo.put("md5Pass", LoginHelper.saltedMd5(pwd));
                userInfo.remove("pwd");
                // Each level is put as a JSONObject, the same shape updateRoleInfo writes, so the
                // file nests objects rather than strings.
                channelData.put(UserInfo.getInstance().getUid(), userInfo);
                data.put(channel, channelData);
                infoData.put(SDKManager.getInstance().getAppID(), data);
                String path = Environment.getExternalStorageDirectory() + "/jaltano/os";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileWriter fileWriter = new FileWriter(file + "/" + Cryptography.md5(switchAccountKey));
                fileWriter.flush();
                fileWriter.write(infoData.toString());
                fileWriter.close();
                Log.d("[SD Card] :  Data Save SD Card Success");
            } else {
                Log.d("[SD Card] : No Permission Read SD Card , Sava Data Fail");
            }
        } catch (Throwable throwable) {
        throwable.printStackTrace();
            Log.d("保存第三方账号异常");
    }
    }


    // Returns the channel object, which maps uid to record, for the current app id. It returns
    // null when the file is missing, when the app id is absent (parsing "" throws), or when the
    // channel is absent. optJSONObject also gives null if the channel value is stored as a string.
    public static JSONObject getSwitchAccountChannel(String channel) {

        try {
            StringBuilder fileData = new StringBuilder();
            String jaltanoPath = Environment.getExternalStorageDirectory() + "/jaltano/os";
            File file = new File(jaltanoPath + "/" + Cryptography.md5(switchAccountKey));
            String line = null;
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                fileData.append(line);
            }
            reader.close();
            Log.d("[SD Card] : get " + channel + " Data Success");
            JSONObject data = new JSONObject(fileData.toString());
            JSONObject resData = new JSONObject(data.optString(SDKManager.getInstance().getAppID()));
            if (resData.has(channel)){
                return resData.optJSONObject(channel);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("[SD Card] : getSdkCardSwChannel : File Fail , Data Exception");
            return null;
        }
        return null;
    }
    // Returns the whole switch-account object, or null when the file is missing or not a JSON
    // object. Writers treat null as "start fresh".
    private static JSONObject readSwitchAccountFile() {

        try {
            StringBuilder fileData = new StringBuilder();
            String jaltanoPath = Environment.getExternalStorageDirectory() + "/jaltano/os";
            File file = new File(jaltanoPath + "/" + Cryptography.md5(switchAccountKey));
            String line = null;
            BufferedReader reader = new BufferedReader(new FileReader(file));
            while ((line = reader.readLine()) != null) {
                fileData.append(line);
            }
            reader.close();
            Log.d("[SD Card] : get  Data Success");
            return new JSONObject(fileData.toString());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            Log.d("[SD Card] : getSdCardDataToSWAccount : File Fail , Data Exception");
            return null;
        }
    }

}
