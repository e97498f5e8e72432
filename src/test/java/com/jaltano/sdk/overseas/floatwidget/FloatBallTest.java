/*
 * Shared helpers plus a walk-through of the floating ball. The other float widget tests reuse
 * gameActivity, login, openFloatWindow, submit and findWebView, so each of them starts from a
 * logged-in guest with the ball shown. Touches go through dispatchTouchEvent, and every step idles
 * the main looper so that posted UI work has run before the next assertion. The test takes one
 * ball through its menu, the hide prompt, a shake that brings it back, and its removal.
 * FloatWidget's instance and FloatHidePanel.visible are static state that carries across those
 * steps.
 */
package com.jaltano.sdk.overseas.floatwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.floatwidget.iapi.ShakeDetector;
import com.jaltano.sdk.overseas.view.res.UIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import testsupport.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class FloatBallTest {

    /** A game activity with content, as the ball's hide prompt anchors to it. */
    public static Activity gameActivity() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(new FrameLayout(activity));
        return activity;
    }

    /** Inits the SDK and logs a new guest in (TestSupport.loginGuest), which shows the ball. */
    public static String[] login(Activity activity) throws Exception {
        TestSupport.initSdk(activity);
        return TestSupport.loginGuest(activity);
    }

    /** Taps the ball's centre where it starts and returns the float window. */
    public static Dialog openFloatWindow(Activity activity) {
        // The coordinates assume the ball starts at the left edge, with its top half a screen
        // height below the status bar. With a 60 px logo, an 800 px screen and a 24 px status bar,
        // the tap lands at (30, 400 + 24 + 30 = 454).
        int centre = FloatWidget.getInstance().logoWidth / 2;
        int y = ScreenUtils.getScreenHeight(activity) / 2 + ScreenUtils.getStatusBarHeight(activity) + centre;
        touch(FloatWidget.getInstance(), MotionEvent.ACTION_DOWN, centre, y);
        touch(FloatWidget.getInstance(), MotionEvent.ACTION_UP, centre, y);
        // The menu lives in a DialogFragment tagged "floatView". If the tap did not open it, the
        // lookup gives null and getDialog throws.
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("floatView")).getDialog();
    }

    /** Fills a user-center page's field and its code field, clicks the button and returns the toast that answers. */
    public static String submit(Activity activity, Dialog window, String field, String value, String code, String button) {
        // Clearing first keeps a toast from an earlier submit from being read as this click's
        // answer.
        ShadowToast.reset();
        ((EditText) window.findViewById(UIManager.getID(activity, field))).setText(value);
        ((EditText) window.findViewById(UIManager.getID(activity, "bn_os_etx_code"))).setText(code);
        window.findViewById(UIManager.getID(activity, button)).performClick();
        // The answer can come from a server round trip, so this polls until a toast exists. The
        // idle that follows runs the UI updates posted with it.
        TestSupport.await(() -> ShadowToast.getTextOfLatestToast() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Both times and the meta state are 0. The idle lets runnables posted while handling the event
     * run before the next event is sent.
     */
    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth first, in child order, and returns the first WebView met, or null when the
     * tree has none.
     */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // The instanceof test sits in the loop condition, so a plain View that is not a WebView
        // ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = findWebView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void ballOpensTheMenuHidesWhenDroppedOnThePromptAndComesBackOnAShake() throws Exception {
        Activity activity = gameActivity();
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before login, which shows the ball, so the shake listener has an
        // accelerometer to register on.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        login(activity);
        FloatWidget ball = FloatWidget.getInstance();
        assertTrue(ball.isShown());

        // A tap opens the menu: user center, the three web tabs of the init data, service.
        Dialog menu = openFloatWindow(activity);
        ViewGroup tabs = menu.findViewById(UIManager.getID(activity, "bn_os_layout_float_type"));
        assertEquals(5, tabs.getChildCount());
        // The touch leaves the logo opaque.
        assertEquals(255, ball.logoView.getImageAlpha());
        menu.dismiss();
        shadowOf(Looper.getMainLooper()).idle();

        // Dragging the ball onto the prompt at the bottom offers to hide it.
        int width = ScreenUtils.getScreenWidth(activity);
        int bottom = ScreenUtils.getScreenHeight(activity) + ScreenUtils.getStatusBarHeight(activity) - 2;
        touch(ball, MotionEvent.ACTION_DOWN, 5, bottom / 2);
        touch(ball, MotionEvent.ACTION_MOVE, 100, bottom / 2 + 100);
        // The first move pulls the ball away from its start. The last two moves and the release
        // sit at the bottom centre, where bottom is two pixels short of the screen height plus the
        // status bar, so the drop lands on the hide prompt.
        touch(ball, MotionEvent.ACTION_MOVE, width / 2, bottom - 3);
        touch(ball, MotionEvent.ACTION_MOVE, width / 2, bottom);
        touch(ball, MotionEvent.ACTION_UP, width / 2, bottom);
        assertTrue(FloatHidePanel.visible);
        // The hide button is found by its label text anywhere in the latest dialog's views.
        clickButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), UIManager.getText("bn_os_btn_hide"));
        assertEquals(View.GONE, ball.getVisibility());

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // An x reading of 40 beside gravity's 9.8 on z is sent straight to the registered
        // listeners as the shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{40f, 0f, 9.8f}).build());
        assertEquals(View.VISIBLE, ball.getVisibility());

        // A hide panel shown again after it closed shows its dialog again.
        FloatHidePanel panel = new FloatHidePanel(activity);
        panel.show();
        panel.dismiss();
        panel.show();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        panel.dismiss();

        // Removing the ball stops listening to the accelerometer.
        ball.removeView();
        // The listener checked is the ShakeDetector singleton for this activity.
        assertFalse(shadowOf(sensors).hasListener(ShakeDetector.getInstance(activity)));
    }

    /**
     * Walks the whole tree and clicks every Button whose text matches, without stopping at the
     * first.
     */
    private static void clickButton(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                clickButton(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
