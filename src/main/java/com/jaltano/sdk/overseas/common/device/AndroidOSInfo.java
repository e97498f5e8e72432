/*
 * Reads the system locale, Android release and SDK level, and the manufacturer, as plain static
 * lookups.
 */
package com.jaltano.sdk.overseas.common.device;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

/**
 * The system's language, version and vendor.
 */
public class AndroidOSInfo {

    /**
     * The language tag "ll-CC", e.g. "en-US" or "ko-KR".
     */
    public static String getLanguage(Context context) {
        Locale locale = Locale.getDefault();
        // The language and country codes are joined with a dash, so a locale with no country
        // yields e.g. "en-".
        return locale.getLanguage() + "-" + locale.getCountry();
    }

    public static boolean isMIUI() {
        // Matches on the manufacturer alone, so any Xiaomi device counts, whatever its ROM.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static String getAndroidVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKInt() {
        return Build.VERSION.SDK_INT;
    }
}
