/*
 * Gives the current time as Unix seconds, formats dates, and counts whole days since the
 * activation date that SdCardEventStore keeps under "Activation". The retention checks compare
 * that count with fixed offsets, so each one is true on exactly one calendar day.
 */
package com.jaltano.sdk.overseas.common.util;

import android.text.TextUtils;

import com.jaltano.sdk.overseas.data.SdCardEventStore;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Unix time in seconds, dates, and the retention days counted from the activation date.
 */
public class TimeUtil {
    /**
     * Used both to format today and to parse the stored activation date, so the stored value must
     * be in this pattern.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    public static long unixTime() {
        // Integer division drops the milliseconds.
        return System.currentTimeMillis() / 1000;
    }

    public static String unixTimeString() {
        return String.valueOf(unixTime());
    }

    /**
     * @param millis milliseconds since the epoch
     */
    public static String formatTime(long millis) {
        // Locale.US keeps the digits ASCII whatever the device language.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getDate() {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(new Date());
    }

    /** The 2nd day after activation (the day after). */
    public static boolean isRetainedUserFirstDay() {
        // Day 0 is the activation day itself, so 1 is the calendar day after it.
        return daysSinceActivation() == 1;
    }

    /** The 3rd day after activation. */
    public static boolean isRetainedUserSecondDay() {
        return daysSinceActivation() == 2;
    }

    /** The 7th day after activation. */
    public static boolean isRetainedUserSevenDay() {
        return daysSinceActivation() == 6;
    }

    /**
     * Whole days from the stored activation date to today, or -1 when there is none.
     */
    private static long daysSinceActivation() {
        String activation = SdCardEventStore.getOnlineTimeValue("Activation");
        // With no stored date the result is -1, so none of the retention checks can match.
        if (TextUtils.isEmpty(activation)) {
            return -1;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
            // Both dates are parsed to midnight, so the difference is a multiple of a day;
            // activation three days before today gives 3.
            long days = format.parse(getDate()).getTime() - format.parse(activation).getTime();
            // toDays truncates, and a date in the future gives a negative count.
            return TimeUnit.MILLISECONDS.toDays(days);
        } catch (ParseException e) {
            // A stored value that does not fit yyyy-MM-dd is treated as no activation.
            return -1;
        }
    }
}
