/*
 * Turns the SDK's resource names into ids through Resources.getIdentifier, so SDK code can refer
 * to layouts, views, strings, drawables, styles and colours by name. getText reads through the
 * init activity from OverseasSDK; the other lookups use the context passed in. It also converts dp
 * to pixels and saves a picture of a view to the gallery.
 */
package com.jaltano.sdk.overseas.view.res;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.manager.OverseasSDK;

/**
 * Looks the SDK's resources up by name in the app's own package, where library resources are
 * merged. A name that isn't there gives 0.
 */
public final class UIManager {

    private static int getIdentifier(Context context, String name, String type) {
        // Every getX method returns this result unchanged, so a missing name reaches the caller as
        // 0.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * The text of a string resource, read through the activity the SDK was initialised with.
     * Before init, or for a name that isn't there, the name itself.
     */
    public static String getText(String name) {
        Context context = OverseasSDK.getInstance().getInitActivity();
        int id = context == null ? 0 : getIdentifier(context, name, "string");
        return id == 0 ? name : context.getString(id);
    }

    public static int getID(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getDrawable(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getString(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getStyle(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel; for example 3 dp at density
        // 1.5 gives 4.5 + 0.5 = 5, where a plain cast would give 4.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Saves a picture of the view to the gallery under the given title.
     *
     * @return whether it was saved
     */
    public static boolean savePhoto(Activity activity, View view, String fileName) {
        try {
            // The bitmap takes the view's current size; for a view not yet laid out the width or
            // height is 0, createBitmap throws, and the method returns false.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // insertImage returns the new image's URI string or null, so null counts as not saved;
            // fileName becomes the title and the description is left null.
            return MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, fileName, null) != null;
        } catch (Throwable e) {
            Log.d("Save photo fail : " + e);
            return false;
        }
    }
}
