/*
 * Keeps one process-wide holder of the device's identifiers and network addresses. getInstance
 * builds it once from the application context, and the getters read the ids live, each giving ""
 * when an id is missing or its lookup fails. Only the advertising id is cached: fetchADID fills it
 * from a background thread, so getAD_ID returns "" until that thread has finished.
 */
package com.jaltano.sdk.overseas.common.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.jaltano.sdk.overseas.common.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Holds the device's ids. The advertising id is fetched in the background by fetchADID.
 */
@SuppressLint("StaticFieldLeak")
public class DeviceInfo {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DeviceInfo instance;
    private final Context context;
    private String adId = "";

    private DeviceInfo(Context context) {
        // Holding the application context, not the caller's, keeps an Activity from being retained
        // by this static instance.
        this.context = context.getApplicationContext();
    }

    /**
     * Synchronized so that two threads cannot create two instances; the context passed on later
     * calls is ignored.
     */
    public static synchronized DeviceInfo getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfo(context);
        }
        return instance;
    }

    /**
     * Starts fetching the advertising id, which getAD_ID returns once it has arrived.
     */
    public void fetchADID() {
        // The advertising id lookup blocks and may not run on the main thread, so it runs on its
        // own thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
                } catch (Throwable e) {
                    // On failure adId keeps its previous value, "" unless an earlier fetch
                    // succeeded.
                    Log.d("Get AD_ID Fail : " + e);
                }
            }
        }).start();
    }

    public String getAD_ID() {
        return adId == null ? "" : adId;
    }

    public String getAndroidID() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public String getIMEI() {
        try {
            // getDeviceId throws without the phone permission, and the catch turns that into "".
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            return imei == null ? "" : imei;
        } catch (Throwable e) {
            return "";
        }
    }

    public String getDeviceName() {
        return Build.MODEL;
    }

    public String getLocalIpAddress() {
        try {
            // Returns the first address found that is not loopback and has 4 bytes, which means
            // IPv4; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Throwable e) {
            Log.d("Get IP Fail : " + e);
        }
        return "";
    }

    public String getMACAddress() {
        try {
            // Only the interface named wlan0 is read; when it is absent or reports no hardware
            // address the result is "".
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null) {
                StringBuilder text = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two uppercase hex digits, with a colon before every byte
                    // but the first, e.g. "0A:1B:2C:3D:4E:5F".
                    text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b & 0xff));
                }
                return text.toString();
            }
        } catch (Throwable e) {
            Log.d("Get MAC Fail : " + e);
        }
        return "";
    }
}
