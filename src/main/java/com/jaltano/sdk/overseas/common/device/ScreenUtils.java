/*
 * Reads screen size, status bar height and orientation from the context's resources, and rotates a
 * drawable resource into a new bitmap.
 */
package com.jaltano.sdk.overseas.common.device;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Screen size, orientation and status bar facts.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        // getIdentifier returns 0 when the system has no such dimension, and that case gives a
        // height of 0.
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * The drawable resource turned by the given degrees.
     */
    public static Drawable getRotationImage(Context context, int drawableRes, BitmapFactory.Options options, int degrees) {
        // decodeResource gives null for a resource it cannot decode, and that null is passed on to
        // the caller.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), drawableRes, options);
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // With a rotation matrix, createBitmap returns the rotated image's bounding box, so a
        // 100x50 bitmap turned 90 degrees comes back 50x100; true asks for filtering when pixels
        // are resampled.
        matrix.postRotate(degrees);
        return new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
    }

    /**
     * The screen size as "width*height" in pixels.
     */
    public static String getScreen(Activity activity) {
        // The values follow the current orientation, so a portrait 1080x1920 display gives
        // "1080*1920" and the same display in landscape gives "1920*1080".
        return getScreenWidth(activity) + "*" + getScreenHeight(activity);
    }
}
