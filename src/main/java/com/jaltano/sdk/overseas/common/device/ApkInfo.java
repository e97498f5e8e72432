/*
 * Reads the running app's package name, version, launcher activity and icon through the
 * PackageManager. The version getters share getPackageInfo, which turns any lookup failure into
 * null so that they can fall back to a default.
 */
package com.jaltano.sdk.overseas.common.device;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * The app's own package facts.
 */
public class ApkInfo {

    public static String getApkPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getApkVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup gives "" instead of null.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A failed lookup gives 0.
        return info == null ? 0 : info.versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        // Any exception from the PackageManager is swallowed here, so the callers only ever see
        // null.
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The class name of the package's launcher activity, or "" if it has none.
     */
    public static String getLauncherActivityNameByPackageName(Context context, String packageName) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Both a missing launch intent and an intent without a component give "" instead of
        // throwing.
        return intent == null || intent.getComponent() == null ? "" : intent.getComponent().getClassName();
    }

    public static int getAppIcon(Context context) {
        return context.getApplicationInfo().icon;
    }

    public static Bitmap getAppIconBitmap(Context context) {
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        // Drawables with no intrinsic size report -1, and createBitmap rejects sizes below 1, so
        // each side is held at least 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1), Math.max(icon.getIntrinsicHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A drawable paints only inside its bounds, so they are set to the full canvas before
        // draw; without this the bitmap would stay blank.
        icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        icon.draw(canvas);
        return bitmap;
    }
}
