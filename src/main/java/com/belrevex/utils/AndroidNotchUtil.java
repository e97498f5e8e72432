/*
 * Detects screen cutouts, measures them and switches an Activity's window into or out of
 * edge-to-edge layout, with separate paths per Android release. The public dispatchers
 * hasNotchInScreen, setFullScreen and isFullScreen branch on isAndroidPQ. On API 28 and up only
 * the platform route runs; below it, a chain of reflective device-specific probes is joined with
 * ||, so the first one that returns true stops the rest. getDisplayCutout is the shared reflective
 * entry to the platform cutout, used by the common detection path, getInsetRects and
 * getSafeInsetRect. All members are static and stateless, and window changes are posted with
 * runOnUiThread, so the setters return before the new attributes are applied.
 */
package com.belrevex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * 兼容不同手机的刘海屏工具类
 */
public class AndroidNotchUtil {
        public static final String TAG = "AndroidNotchUtil";
           /**
            * API level 28; every dispatcher compares Build.VERSION.SDK_INT against it to choose
            * between the platform path and the probe chain.
            */
           private static final int NEW_VERSION = Build.VERSION_CODES.P;  // android 9.0

        private static boolean isAndroidPQ() {
            if (Build.VERSION.SDK_INT >= NEW_VERSION) {
                return true;
            }
            return false;
        }

        //判断手机是否有刘海屏
        public static boolean hasNotchInScreen(Context context) {
            boolean bRet = false;
            // On API 28+ the device-specific probes are skipped entirely. Below that, the common
            // check is tried last and needs an Activity, so a plain Context only gets the
            // device-specific answers.
            if (isAndroidPQ()) {
                bRet = _COMMON_hasNotchInScreen(context);
            } else {
                bRet = (_Samsung_hasNotchInScreen(context)
                        || _Huawei_hasNotchInScreen(context)
                        || _VIVO_hasNotchInScreen(context)
                        || _Xiaomi_hasNotchInScreen(context)
                        || _OPPO_hasNotchInScreen(context)
                        || _COMMON_hasNotchInScreen(context));
            }
            return bRet;
        }

        private static boolean _Samsung_hasNotchInScreen(Context context) {
            boolean bRet = false;
            try {
                Resources resources = context.getResources();
                // getIdentifier returns 0 when no framework string of that name exists, which is
                // why only a positive id reaches getString.
                int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
                String spec = resourceId > 0 ? resources.getString(resourceId) : null;
                // Any non-empty spec string counts as a cutout; its contents are never parsed.
                bRet = null == spec || TextUtils.isEmpty(spec) ? false : true;
            } catch (Exception e) {
                Log.w(TAG, "Samsung :: Can not update hasDisplayCutout");
            }
            return bRet;
        }

        private static boolean _Huawei_hasNotchInScreen(Context context) {
            try {
                ClassLoader cl = context.getClassLoader();
                // The class is found by name through the context's class loader; where it is
                // absent, ClassNotFoundException is logged and false is returned.
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
                if (null != get) {
                    // The Class object is passed as receiver, which invoke ignores only for a
                    // static method; otherwise the call throws and ends in the generic catch. A
                    // null Boolean would throw on unboxing and also give false.
                    return (Boolean) get.invoke(HwNotchSizeUtil);
                }
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "Huawei :: hasNotchInScreen ClassNotFoundException > " + e.toString());
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "Huawei :: hasNotchInScreen NoSuchMethodException > " + e.toString());
            } catch (Exception e) {
                Log.w(TAG, "Huawei :: hasNotchInScreen Exception > " + e.toString());
            }
            return false;
        }

        private static boolean _VIVO_hasNotchInScreen(Context context) {
            try {
                ClassLoader cl = context.getClassLoader();
                Class ClsFtFeature = cl.loadClass("android.util.FtFeature");
                Method method = ClsFtFeature.getMethod("isFeatureSupport", int.class);
                // Passes a fixed feature code to the reflective query and unboxes its Boolean
                // reply.
                return (Boolean) method.invoke(ClsFtFeature, 0x00000020);
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "VIVO :: hasNotchInScreen ClassNotFoundException > " + e.toString());
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "VIVO :: hasNotchInScreen NoSuchMethodException > " + e.toString());
            } catch (IllegalAccessException e) {
                Log.w(TAG, "VIVO :: hasNotchInScreen IllegalAccessException > " + e.toString());
            } catch (InvocationTargetException e) {
                Log.w(TAG, "VIVO :: hasNotchInScreen InvocationTargetException > " + e.toString());
            } catch (Exception e) {
                Log.w(TAG, "VIVO :: hasNotchInScreen Exception > " + e.toString());
            }
            return false;
        }

        @SuppressWarnings("rawtypes")
        private static boolean _Xiaomi_hasNotchInScreen(Context context) {
            boolean bRet = false;
            try {
                ClassLoader cl = context.getClassLoader();
                @SuppressWarnings("rawtypes")
                Class SystemProperties = cl.loadClass("android.os.SystemProperties");
                Method method = SystemProperties.getMethod("getInt", String.class, int.class);
                // getInt is static, hence the null receiver, and takes 0 as its default, so an
                // unset property gives false; only exactly 1 gives true, while 2 gives false.
                bRet = 1 == (Integer) method.invoke(null, "ro.miui.notch", 0) ? true : false;
            } catch (Exception e) {
                Log.w(TAG, "Xiaomi :: hasNotchInScreen Exception > " + e.toString());
            }
            return bRet;
        }

        private static boolean _OPPO_hasNotchInScreen(Context context) {
            boolean bRet = false;
            try {
                // hasSystemFeature returns false when the feature is not declared; only a failure
                // of the package manager call reaches the catch.
                bRet = context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
            } catch (Exception e) {
                Log.w(TAG, "OPPO :: hasNotchInScreen Exception > " + e.toString());
            }
            return bRet;
        }

        private static boolean _COMMON_hasNotchInScreen(Context context) {
            boolean bRet = false;
            // Only an Activity gives access to a window, so any other Context gives false without
            // attempting reflection.
            if (context instanceof Activity) {
                // A non-null cutout object counts as a notch, whatever its bounding rectangles
                // hold.
                bRet = null != getDisplayCutout((Activity) context);
            }
            return bRet;
        }

        //获取刘海屏信息集合
        public static List<Rect> getInsetRects(Activity activity) {
            try {
                // Returns null rather than an empty list when there is no cutout or reflection
                // fails, so callers must null-check, as getNotchSize does.
                Object displayCutout = getDisplayCutout(activity);
                if (displayCutout != null) {
                    Method getBoundingRects = displayCutout.getClass().getMethod("getBoundingRects");
                    return (List<Rect>) getBoundingRects.invoke(displayCutout);
                }
            } catch (Exception e) {
                Log.w(TAG, "get inset rects error > " + e.toString());
            }
            return null;
        }

        //获取安全区域信息
        public static Rect getSafeInsetRect(Activity activity) {
            try {
                Object displayCutout = getDisplayCutout(activity);
                if (displayCutout != null) {
                    // All four getters are resolved before any is invoked, so one missing getter
                    // fails the whole call before a Rect is built.
                    Method getSafeInsetBottom = displayCutout.getClass().getMethod("getSafeInsetBottom");
                    Method getSafeInsetLeft = displayCutout.getClass().getMethod("getSafeInsetLeft");
                    Method getSafeInsetRight = displayCutout.getClass().getMethod("getSafeInsetRight");
                    Method getSafeInsetTop = displayCutout.getClass().getMethod("getSafeInsetTop");
                    // The Rect holds the inset distance from each edge in left, top, right, bottom
                    // order, not a rectangle's corners; a 90-pixel top inset alone gives Rect(0,
                    // 90, 0, 0).
                    return new Rect((Integer) getSafeInsetLeft.invoke(displayCutout),
                            (Integer) getSafeInsetTop.invoke(displayCutout),
                            (Integer) getSafeInsetRight.invoke(displayCutout),
                            (Integer) getSafeInsetBottom.invoke(displayCutout));
                }
            } catch (Exception e) {
                Log.w(TAG, "get safe inset rect error > " + e.toString());
            }
            return null;
        }

        @SuppressWarnings("unchecked")
        public static Object getDisplayCutout(Activity activity) {
            try {
                // getRootWindowInsets yields null while the view is detached, as described above
                // getNotchSize; the following getClass then throws, and the catch returns null.
                // Releases whose WindowInsets lack getDisplayCutout also end in null.
                View decorView = activity.getWindow().getDecorView();
                @SuppressWarnings("unchecked")
                        Method getRootWindowInsets = decorView.getClass().getMethod("getRootWindowInsets");
                Object windowInsets = getRootWindowInsets.invoke(decorView);
                Method getDisplayCutout = windowInsets.getClass().getMethod("getDisplayCutout");
                return getDisplayCutout.invoke(windowInsets);
            } catch (Exception e) {
                Log.w(TAG, "get DisplayCutout error > " + e.toString());
            }
            return null;
        }

        /**
         * 获取刘海设备刘海部分宽高
         * onWindowFocusChanged回调里面去调用：避免解析布局，添加其他View等改变View树的操作，否则可能拿不到 rootWindowInsets
         *
         * @param activity 宿主Activity
         * @return size[0]: 宽高中较大的值，size[1]: 宽高中较小的值
         */
        public static int[] getNotchSize(Activity activity) {
            // Defaults survive when the window is not full screen or has no notch; after the swap
            // below the caller then receives [10000000, 0].
            int[] pSize = new int[2];
            pSize[0] = 10000000;
            pSize[1] = 0;
            boolean hasDisplayCutout = false;
            // isFullScreen runs first, so hasNotchInScreen is not consulted for windows not in
            // full-screen mode.
            if (isFullScreen(activity)
                    && hasNotchInScreen(activity)) {
                if (!isAndroidPQ()) {
                    // Below API 28 the device-specific size sources write pSize directly; the
                    // second is tried only when the first fails, and success skips the cutout
                    // fallback.
                    hasDisplayCutout = _Huawei_getNotchSize(activity, pSize)
                            || _Xiaomi_getNotchSize(activity, pSize);
                }
                if (!hasDisplayCutout) {
                    List<Rect> rects = getInsetRects(activity);
                    if (null != rects && rects.size() > 0) {
                        // Only the first bounding rectangle is measured; any further cutouts are
                        // ignored.
                        pSize[0] = rects.get(0).width();
                        pSize[1] = rects.get(0).height();
                    } else {
                        int statusBarHeight = _getStatusHeight(activity);
                        // Width keeps the 10000000 default here, so a 72-pixel status bar yields
                        // [10000000, 72] after the swap.
                        pSize[1] = statusBarHeight;
                    }
                }
            }
            int widthTemp = pSize[0];
            int heightTemp = pSize[1];
            // Orders the pair so index 0 is the larger: a 200x90 cutout and a 90x200 one both give
            // [200, 90].
            pSize[0] = Math.max(widthTemp, heightTemp);
            pSize[1] = Math.min(widthTemp, heightTemp);
            Log.i(TAG, "width = " + pSize[0] + ", height = " + pSize[1]);
            return pSize;
        }

        // 获取华为手机刘海的宽、高
        private static boolean _Huawei_getNotchSize(Context context, int[] pSize) {
            try {
                ClassLoader cl = context.getClassLoader();
                Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
                Method get = HwNotchSizeUtil.getMethod("getNotchSize");
                // Indices 0 and 1 of the returned array are copied; true is returned only after
                // both copies succeed.
                int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
                pSize[0] = ret[0];
                pSize[1] = ret[1];
                return true;
            } catch (ClassNotFoundException e) {
                Log.w(TAG, "huawei :: getNotchSize ClassNotFoundException");
            } catch (NoSuchMethodException e) {
                Log.w(TAG, "huawei :: getNotchSize NoSuchMethodException");
            } catch (Exception e) {
                Log.w(TAG, "huawei :: getNotchSize Exception");
            }
            return false;
        }

        // 获取小米手机刘海的宽、高
        private static boolean _Xiaomi_getNotchSize(Context context, int[] pSize) {
            boolean result = false;
            int resourceIdWidth = context.getResources().getIdentifier("notch_width", "dimen", "android");
            int resourceIdHeight = context.getResources().getIdentifier("notch_height", "dimen", "android");
            // Both dimen resources must exist before either is read. There is no catch in this
            // method, so a resource exception propagates out of getNotchSize.
            if (resourceIdWidth > 0 && resourceIdHeight > 0) {
                pSize[0] = context.getResources().getDimensionPixelSize(resourceIdWidth);
                pSize[1] = context.getResources().getDimensionPixelSize(resourceIdHeight);
                result = true;
            }
            return result;
        }

        // 刘海的高就是status_bar的高
        private static int _getStatusHeight(Context context) {
            int statusHeight = 0;
            // Returns 0 when the framework has no status_bar_height resource.
            int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0)
                statusHeight = context.getResources().getDimensionPixelSize(resourceId);
            return statusHeight;
        }

        /**
         * 设置全屏显示<br>
         * 参照国内几个手机厂商自有接口设置，最后再用谷歌的接口设置
         *
         * @param activity 宿主Activity
         * @param isFull   是否全屏
         * @return 是否设置成功
         */
        public static boolean setFullScreen(Activity activity, boolean isFull) {
            boolean bRet = false;
            // Same dispatch as hasNotchInScreen, but the chain stops at the first setter that
            // reports success, so only one mechanism is applied.
            if(isAndroidPQ()) {
                bRet = _COMMON_setFullScreen(activity, isFull);
            } else {
                // Below API 28 _COMMON_setFullScreen fails reflectively because
                // layoutInDisplayCutoutMode does not exist there, letting
                // _OlderCommon_setFullScreen run.
                bRet = _Huawei_setFullScreen(activity, isFull)
                        || _Xiaomi_setFullScreen(activity, isFull)
                        || _COMMON_setFullScreen(activity, isFull)
                        || _OlderCommon_setFullScreen(activity, isFull);
            }
            return bRet;
        }

        //启用华为全屏显示
        private static boolean _Huawei_setFullScreen(final Activity activity, final boolean isFull) {
            boolean result = true;
            android.view.WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            try {
                Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(android.view.WindowManager.LayoutParams.class);
                // The wrapper is built around the window's current attributes, and the fixed flag
                // bit is then added or cleared through it, depending on isFull.
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method method = layoutParamsExCls.getMethod(isFull ? "addHwFlags" : "clearHwFlags", int.class);
                method.invoke(layoutParamsExObj, 0x00010000);
                // Re-applying the window's attributes on the UI thread makes the window pick up
                // the changed params; true is returned before this runs.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        android.view.WindowManager.LayoutParams lpParams = activity.getWindow().getAttributes();
                        activity.getWindow().setAttributes(lpParams);
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "call _Huawei_setFullScreen fail > " + e.toString());
                result = false;
            }
            return result;
        }

        //启用小米全屏显示
        private static boolean _Xiaomi_setFullScreen(final Activity activity, final boolean isFull) {
            try {
                String methodName = isFull ? "addExtraFlags" : "clearExtraFlags";
                // Only the method lookup can fail synchronously; an error from the later invoke
                // inside the Runnable is just logged, and true is still returned.
                final Method method = Window.class.getMethod(methodName, int.class);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The same bitmask is tested by _Xiaomi_isFullScreen, so both must
                            // change together.
                            method.invoke(activity.getWindow(), 1792);
                        } catch (Exception e) {
                            Log.w(TAG, "call _Xiaomi_setFullScreen fail 2 > " + e.toString());
                        }
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "call _Xiaomi_setFullScreen fail > " + e.toString());
                return false;
            }
            return true;
        }

        //系统原生全屏显示
        private static boolean _OlderCommon_setFullScreen(final Activity activity, final boolean isFull) {
            boolean result = true;
            try {
                // Lollipop and up: lays content out behind the status bar, which is made
                // transparent. Clearing removes only the two layout bits and keeps other
                // visibility flags, then restores an opaque black bar.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    final Window window = activity.getWindow();
                    final View decorView = window.getDecorView();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (isFull) {
                                decorView.setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                // Colour 0 is the exact value _OlderCommon_isFullScreen checks
                                // for, so changing it breaks that detection.
                                window.setStatusBarColor(0);
                            } else {
                                int flag = decorView.getSystemUiVisibility();
                                flag &= (~View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                                flag &= (~View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                                decorView.setSystemUiVisibility(flag);
                                window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                                window.setStatusBarColor(0xff000000);
                            }
                        }
                    });
                } else {
                    final Window window = activity.getWindow();
                    final WindowManager.LayoutParams attributes = window.getAttributes();
                    if (isFull) {
                        // Before Lollipop the flag is toggled at once on the shared attributes
                        // object; the posted setAttributes is what makes the window apply it.
                        attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    } else {
                        attributes.flags &= (~WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            window.setAttributes(attributes);
                        }
                    });
                }
            } catch (Exception e) {
                Log.w(TAG, e.toString());
                result = false;
            }
            return result;
        }

        //谷歌官方接口设置全屏
        private static boolean _COMMON_setFullScreen(final Activity activity, final boolean isFull) {
            boolean result = true;
            final Window window = activity.getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            try {
                // The field exists only on API 28+, so older releases fail here, return false and
                // let setFullScreen's chain continue.
                Field field = lp.getClass().getField("layoutInDisplayCutoutMode");
                field.setAccessible(true);
                // SHORT_EDGES when entering full screen, NEVER when leaving; lp is mutated now,
                // and the window applies it when setAttributes runs on the UI thread.
                int value = isFull ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER;
                field.setInt(lp, value);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        window.setAttributes(lp);
                    }
                });
            } catch (Exception e) {
                Log.w(TAG, "call _COMMON_setFullScreen fail > " + e.toString());
                result = false;
            }
            return result;
        }

        //判断全屏显示是否启用
        public static boolean isFullScreen(Activity activity) {
            boolean bRet = false;
            // Mirrors setFullScreen's dispatch, so a mode set by any one setter in the chain is
            // recognised by the matching checker.
            if (isAndroidPQ()) {
                bRet = _COMMON_isFullScreen(activity);
            } else {
                bRet = _Huawei_isFullScreen(activity)
                        || _Xiaomi_isFullScreen(activity)
                        || _COMMON_isFullScreen(activity)
                        || _OlderCommon_isFullScreen(activity);
            }
            return bRet;
        }

        //判断华为手机全屏是否启用
        private static boolean _Huawei_isFullScreen(Activity activity) {
            android.view.WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
            boolean result ;
            try {
                Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
                Constructor con = layoutParamsExCls.getConstructor(android.view.WindowManager.LayoutParams.class);
                Object layoutParamsExObj = con.newInstance(layoutParams);
                Method method = layoutParamsExCls.getMethod("getHwFlags");
                int flag = (Integer) method.invoke(layoutParamsExObj);
                // Tests the same fixed bit that _Huawei_setFullScreen adds or clears; any
                // reflection failure gives false.
                result = (flag & 0x00010000) != 0;
            } catch (Exception e) {
                Log.w(TAG, "call _Huawei_isFullScreen fail > " + e.toString());
                result = false;
            }
            return result;
        }

        //判断小米手机全屏是否启用
        private static boolean _Xiaomi_isFullScreen(Activity activity) {
            boolean result = false;
            try {
                Field field = WindowManager.LayoutParams.class.getField("extraFlags");
                int val = field.getInt(activity.getWindow().getAttributes());
                // True when any bit of the mask passed by _Xiaomi_setFullScreen is set in the
                // reflectively read extraFlags.
                if ((val & 1792) != 0) {
                    result = true;
                }
            } catch (Exception e) {
                Log.w(TAG, "call _Xiaomi_isFullScreen fail > " + e.toString());
            }
            return result;
        }

        //谷歌官方接口判断全屏是否启用
        private static boolean _COMMON_isFullScreen(Activity activity) {
            boolean result = true;
            final Window window = activity.getWindow();
            final WindowManager.LayoutParams lp = window.getAttributes();
            try {
                Field field = lp.getClass().getField("layoutInDisplayCutoutMode");
                field.setAccessible(true);
                int mode = field.getInt(lp);
                int set_value = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                // A bitwise test against SHORT_EDGES (1): mode SHORT_EDGES gives true, while NEVER
                // (2) and DEFAULT (0) give false.
                result = (mode & set_value) != 0;
            } catch (Exception e) {
                Log.w(TAG, "call _COMMON_isFullScreen fail > " + e.toString());
                result = false;
            }
            return result;
        }

        //系统原生判断全屏是否启用
        private static boolean _OlderCommon_isFullScreen(Activity activity) {
            boolean result = true;
            try {
                Window window = activity.getWindow();
                // Lollipop and up requires all three settings that _OlderCommon_setFullScreen
                // applies when isFull is true: both layout bits, the draws-system-bar-backgrounds
                // flag and a status bar colour of exactly 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    View decorView = window.getDecorView();
                    int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                    boolean isSystemUiVisibility = (decorView.getSystemUiVisibility() & flag) == flag;
                    boolean drawsSystemBarBackgrounds = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0;
                    boolean statusBarColor = window.getStatusBarColor() == 0;
                    result = isSystemUiVisibility && drawsSystemBarBackgrounds && statusBarColor;
                } else {
                    // Before Lollipop only the translucent-status flag is checked, matching that
                    // setter's older branch.
                    result = (window.getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
                }
            } catch (Exception e) {
                result = false;
            }
            return result;
        }
}
