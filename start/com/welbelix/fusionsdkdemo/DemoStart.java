/*
 * Runs as a single Robolectric test that plays the demo game step by step. start() sets up the
 * backend from system properties, lists the server's products in both store clients, starts
 * SDKDemoActivity and reads steps from -Dsteps or standard input. Each step goes through step().
 * Then runStartedActivities() brings up the activities the app started and keeps outside intents
 * and permission requests, and printCallbacks() prints the new "SDKDemo" lines. frame(), screen()
 * and touch() place windows by their layout parameters, so taps land where the drawn screen shows
 * them.
 */
package com.welbelix.fusionsdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.firebase.messaging.RemoteMessage;
import com.jaltano.sdk.overseas.common.device.ScreenUtils;
import com.jaltano.sdk.overseas.push.BN_FirebaseMessagingService;
import com.onestore.iap.api.PurchaseClient;
import com.welbelix.fusionsdk.helper.SDKAdapterHelper;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import standin.BackendServer;
import testsupport.TestSupport;

/**
 * The demo game's start (see README): runs SDKDemoActivity under Robolectric against the stand-in
 * server, carries out the steps of -Dsteps or of standard input and prints each callback the game gets.
 * It does the host's part, the player's and Android's: the options of the command are the server's
 * settings, the stores list the server's products, and each activity of the app that the SDK starts
 * runs in front of the game.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {
    /** The app's running activities, the game first and the one in front last. */
    private static final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    /** The intents that left the app: a link for the browser, the installer, the app settings. */
    private static final List<Intent> leftTheApp = new ArrayList<>();
    /** The system's permission request that the player has not answered yet. */
    private static Intent permissionRequest;
    /**
     * Index of the next "SDKDemo" line to print; it only grows, so each callback is printed once.
     */
    private int printedLogs;

    @Test
    public void start() throws Exception {
        BackendServer server = TestSupport.server();
        // logins is a comma-separated list, handed to the server split but otherwise unchanged.
        if (System.getProperty("logins") != null) {
            server.setLogins(Arrays.asList(System.getProperty("logins").split(",")));
        }
        // auto_reg defaults to "0" when the property is missing.
        server.setAutoReg(System.getProperty("auto_reg", "0"));
        server.setBoard(System.getProperty("board"), false);
        String update = System.getProperty("update");
        // For example update=1.0.1 gives the link url/download/game-1.0.1.apk with the notes
        // "<p>Version 1.0.1</p>".
        server.setUpdate(update == null ? null : server.url() + "/download/game-" + update + ".apk", "<p>Version " + update + "</p>", false);
        // Boolean.getBoolean is true only when the property "webpay" is "true", ignoring case.
        server.setWebPay(Boolean.getBoolean("webpay"));
        // The stores hold the products of the server's list, as their consoles do for the app.
        for (Map<String, Object> product : server.productList()) {
            // ga_pid is the store id and cp_pid the title. BillingClient gets the price with a won
            // sign and KRW, while PurchaseClient gets the bare price.
            String id = (String) product.get("ga_pid"), price = (String) product.get("price");
            BillingClient.addProductForTest(id, (String) product.get("cp_pid"), "\u20a9" + price, "KRW");
            PurchaseClient.addProductForTest(id, (String) product.get("cp_pid"), price);
        }
        // The phone has an accelerometer, which the shake step moves.
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The game's controller is the first in the list, which the ext and role steps read as the
        // game.
        activities.add(Robolectric.buildActivity(SDKDemoActivity.class).setup());
        // Startup may already start activities or ask for permissions, so both are handled before
        // the first step.
        runStartedActivities();
        printCallbacks();
        String steps = System.getProperty("steps");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // With -Dsteps the loop runs once on that string, because the update then sets line to
        // null. Otherwise it reads lines until the input ends.
        for (String line = steps != null ? steps : in.readLine(); line != null; line = steps != null ? null : in.readLine()) {
            // Steps are split on any run of whitespace, and the empty tokens this can leave are
            // skipped.
            for (String step : line.trim().split("\\s+")) {
                if (!step.isEmpty()) {
                    System.out.println("> " + step);
                    try {
                        // A RuntimeException from a step is printed and the session goes on. A
                        // checked exception, such as an IOException from png, ends start().
                        step(step);
                    } catch (RuntimeException e) {
                        System.out.println("  " + e);
                    }
                    // Runs after every step, even one that failed.
                    runStartedActivities();
                    printCallbacks();
                }
            }
        }
    }

    private void printCallbacks() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SDKDemo");
        // For example, with 3 lines printed and 5 logged, this prints the lines at 3 and 4 and
        // leaves printedLogs at 5.
        for (; printedLogs < logs.size(); printedLogs++) {
            System.out.println("  " + logs.get(printedLogs).msg);
        }
    }

    /**
     * Starts each activity of the app that was started, in front of the others, and keeps each
     * intent for another app; a finished activity closes and the one behind it resumes.
     */
    private static void runStartedActivities() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        // Drains every intent started since the last call, in the order they were started.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            // An intent naming a class of this package becomes a new activity on top, and the one
            // it covers is paused first.
            if (intent.getComponent() != null && app.getPackageName().equals(intent.getComponent().getPackageName())) {
                activities.get(activities.size() - 1).pause();
                // asSubclass throws ClassCastException when the named class is not an Activity.
                activities.add(Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class), intent).setup());
            } else if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
                // The system asks the player, whose allow or deny step answers.
                permissionRequest = intent;
                // Only the latest request is kept, so a newer one replaces an unanswered one.
                System.out.println("  the system asks for " + Arrays.toString(intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            } else {
                // Everything else, implicit or for another package, is kept for the print step.
                leftTheApp.add(intent);
            }
        }
        // Iterates over a copy, because finished controllers are removed from the list inside the
        // loop.
        for (ActivityController<? extends Activity> activity : new ArrayList<>(activities)) {
            if (activity.get().isFinishing()) {
                // Only when the finished activity was in front does the one behind it resume; a
                // finished activity lower down leaves the front as it is.
                boolean front = activity == activities.get(activities.size() - 1);
                // remove(Object) finds the controller because destroy() returns the same
                // controller.
                activities.remove(activity.pause().stop().destroy());
                if (front && !activities.isEmpty()) {
                    activities.get(activities.size() - 1).resume();
                }
            }
        }
        // Runs the work that the lifecycle calls posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs one step (click:name, tap:x,y, drag:name=x,y, shake, type:name=text, wait:seconds, allow, deny,
     * ext:method[=argument], role:type[=cardtype], push:title=body, print, png:path); the tests use it too.
     */
    public static void step(String step) throws Exception {
        // The command is the text before the first colon, or the whole step when there is none.
        // For example "type:name=a:b" gives the command "type" and the argument "name=a:b", and
        // "shake" gives an empty argument.
        String command = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        // Only the leading colon is removed; later colons stay in the argument.
        String argument = step.substring(command.length()).replaceFirst("^:", "");
        if (command.equals("click")) {
            click(find(argument));
        } else if (command.equals("tap")) {
            // The top shown window at that point of the screen gets the tap.
            float x = Float.parseFloat(argument.split(",")[0]), y = Float.parseFloat(argument.split(",")[1]);
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            // Windows are tried from the top, so an overlay gets the tap before the activity under
            // it.
            for (int i = windows.size() - 1; i >= 0; i--) {
                // A point that lies on no shown window is ignored without output.
                if (windows.get(i).isShown() && frame(windows.get(i)).contains((int) x, (int) y)) {
                    tap(windows.get(i), x, y);
                    break;
                }
            }
        } else if (command.equals("drag")) {
            // The finger presses the view's centre, moves to the point in a few steps and lifts there.
            View view = find(argument.substring(0, argument.indexOf('=')));
            String[] point = argument.substring(argument.indexOf('=') + 1).split(",");
            float[] from = centre(view);
            float x = Float.parseFloat(point[0]), y = Float.parseFloat(point[1]);
            long time = SystemClock.uptimeMillis();
            touch(view.getRootView(), time, MotionEvent.ACTION_DOWN, from[0], from[1]);
            // Five moves at 50 ms of looper time, all with the same down time. From (100,100) to
            // (200,300) the third move is at (160,220).
            for (int i = 1; i <= 5; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                touch(view.getRootView(), time, MotionEvent.ACTION_MOVE, from[0] + (x - from[0]) * i / 5, from[1] + (y - from[1]) * i / 5);
            }
            touch(view.getRootView(), time, MotionEvent.ACTION_UP, x, y);
        } else if (command.equals("shake")) {
            // A jolt of four times gravity on the accelerometer, read by each listener the app registered.
            Sensor accelerometer = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            // The values are 40 on x and 9.8 on z; the event goes to the listeners registered with
            // the sensor manager.
            shadowOf(sensors()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{40f, 0f, 9.8f}).build());
        } else if (command.equals("type")) {
            // The text is everything after the first '=' and may contain further '=' signs. It can
            // hold no spaces, because steps are split on whitespace, and '_' is not replaced here.
            View field = find(argument.substring(0, argument.indexOf('=')));
            if (!(field instanceof TextView)) {
                // A view that only shows a hidden field (VerifyView): the keys reach the field that the tap focuses.
                click(field);
                shadowOf(Looper.getMainLooper()).idle();
                // If the tap focuses nothing, findFocus returns null and the setText below throws
                // a NullPointerException, which start() prints.
                field = field.getRootView().findFocus();
            }
            ((TextView) field).setText(argument.substring(argument.indexOf('=') + 1));
        } else if (command.equals("wait")) {
            // Each round sleeps 100 ms of real time and advances the looper 100 ms, so wait:1.5
            // runs 15 rounds.
            for (int i = 0; i < Double.parseDouble(argument) * 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                screen();
            }
        } else if (command.equals("allow") || command.equals("deny")) {
            // Throws IllegalArgumentException when no request is pending.
            answerPermissionRequest(command.equals("allow"));
        } else if (command.equals("ext")) {
            // The limit of 2 keeps '=' signs inside the argument. Without '=', copyOfRange gives
            // an empty array, so the method gets no arguments.
            String[] method = argument.split("=", 2);
            Activity game = activities.get(0).get();
            if (!SDKAdapterHelper.getInstance().getAdapter().isSupportMethod(method[0])) {
                System.out.println("  not supported: " + method[0]);
            } else {
                // The cast passes the strings as the varargs array itself rather than as a single
                // element.
                SDKAdapterHelper.getInstance().getAdapter().callExtMethod(game, method[0], (Object[]) Arrays.copyOfRange(method, 1, method.length));
            }
        } else if (command.equals("role")) {
            // The game submits its role with that data type: a number, or a named event (getCard=CARDTYPE).
            String[] type = argument.split("=", 2);
            SDKDemoActivity game = (SDKDemoActivity) activities.get(0).get();
            // A non-numeric type such as getCard sets the data type 0 and is told apart only by
            // the string.
            game.role.setDataType(type[0].matches("\\d+") ? Integer.parseInt(type[0]) : 0);
            game.role.setDataTypeStr(type[0]);
            // game.role is the activity's own object, so these settings remain for later steps.
            game.role.setCardType(type.length > 1 ? type[1] : "");
            SDKAdapterHelper.getInstance().getAdapter().submitGameRoleInfo(game, game.role);
        } else if (command.equals("push")) {
            // A notification message as FCM hands it to the app's messaging service.
            Bundle message = new Bundle();
            message.putString("gcm.n.e", "1");
            message.putString("gcm.n.title", argument.substring(0, argument.indexOf('=')));
            message.putString("gcm.n.body", argument.substring(argument.indexOf('=') + 1));
            // A new service is created for each push; the title is the text before the first '='
            // and the body the text after it.
            Robolectric.buildService(BN_FirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(message));
        } else if (command.equals("print")) {
            // views() lists the top window first, so the front dialog's text prints before the
            // game's.
            for (View view : views()) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    System.out.println("  [" + ((TextView) view).getText() + "]");
                } else if (view instanceof WebView) {
                    printWebView(shadowOf((WebView) view));
                }
            }
            // The latest toast is printed again at every print until another toast replaces it.
            if (ShadowToast.getTextOfLatestToast() != null) {
                System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            }
            Context context = RuntimeEnvironment.getApplication();
            for (Notification notification : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
                System.out.println("  notification: " + notification.extras.getString(Notification.EXTRA_TITLE)
                        + ": " + notification.extras.getString(Notification.EXTRA_TEXT));
            }
            for (Intent intent : leftTheApp) {
                // A chooser-style intent carries its target in EXTRA_INTENT; printing the inner
                // intent shows where the app was sent.
                Intent target = intent.hasExtra(Intent.EXTRA_INTENT) ? intent.getParcelableExtra(Intent.EXTRA_INTENT) : intent;
                System.out.println("  left the app: " + target.getAction() + " " + target.getData()
                        + (target.getType() != null ? " " + target.getType() : ""));
            }
            // Each outside intent is printed only once.
            leftTheApp.clear();
        } else if (command.equals("png")) {
            try (FileOutputStream out = new FileOutputStream(argument)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                screen().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            System.out.println("  unknown step: " + step);
        }
        // The player takes a moment for each step, while the display draws its frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        screen();
    }

    /** Draws the shown windows where their layout parameters place them, as the display does. */
    private static Bitmap screen() {
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        // The bottom window sets the bitmap's size, so this needs at least one window.
        View bottom = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            // Hidden windows are skipped; the rest are drawn bottom to top, so later windows cover
            // earlier ones.
            if (!window.isShown()) {
                continue;
            }
            canvas.save();
            Rect frame = frame(window);
            // The translation lets each window draw in its own coordinates at its place on the
            // screen.
            canvas.translate(frame.left, frame.top);
            window.draw(canvas);
            canvas.restore();
        }
        return bitmap;
    }

    /** What a web view was last given to show: its URL, or the text of its HTML. */
    private static void printWebView(ShadowWebView page) {
        if (page.getLastLoadedUrl() != null) {
            System.out.println("  web: " + page.getLastLoadedUrl());
        }
        // Data loaded with a base URL is preferred over plain loadData.
        String html = page.getLastLoadDataWithBaseURL() != null ? page.getLastLoadDataWithBaseURL().data
                : page.getLastLoadData() != null ? page.getLastLoadData().data : null;
        if (html != null) {
            // The HTML is reduced to its text; for example "<p>Version 1.0.1</p>" prints as "web:
            // Version 1.0.1".
            System.out.println("  web: " + Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT).toString().trim());
        }
    }

    /** Answers the system's permission request as the player does; the activity in front asked. */
    private static void answerPermissionRequest(boolean allow) {
        if (permissionRequest == null) {
            throw new IllegalArgumentException("no permission request");
        }
        Activity activity = activities.get(activities.size() - 1).get();
        String[] permissions = permissionRequest.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // Every permission in the request gets the same answer.
        int[] results = new int[permissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        for (String permission : permissions) {
            if (allow) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
            } else {
                shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permission);
                // Denied without "don't ask again": the system may ask once more.
                shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            }
        }
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, permissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        Intent request = permissionRequest;
        // The request is cleared before the result is delivered, so a second allow or deny without
        // a new request fails instead of answering twice.
        permissionRequest = null;
        // receiveResult matches the kept request intent to the call that started it and delivers
        // the permission results.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }

    /**
     * Where the window's layout parameters place it on the screen, which the bottom window fills:
     * an activity's window fills it too, the windows added over them lie below the status bar.
     */
    private static Rect frame(View window) {
        View bottom = WindowManagerGlobal.getInstance().getWindowViews().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
        // The top is 0 for activity windows and the status bar height for others. With a 1080x1920
        // bottom window and a 63 px bar, an overlay's area is (0,63,1080,1920).
        Rect area = new Rect(0, params.type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION ? 0
                : ScreenUtils.getStatusBarHeight(window.getContext()), bottom.getWidth(), bottom.getHeight());
        Rect frame = new Rect();
        // Places the window's size in the area, offset by x and y. With TOP|LEFT gravity, x=20 and
        // y=30, the frame starts at left 20, top 93.
        Gravity.apply(params.gravity, window.getWidth(), window.getHeight(), area, params.x, params.y, frame);
        // The window manager keeps a window on the screen unless it may lie beyond it.
        if ((params.flags & WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS) == 0) {
            // applyDisplay moves a frame that sticks out of the area back inside it.
            Gravity.applyDisplay(params.gravity, area, frame);
        }
        return frame;
    }

    private static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }

    /** The shown views of all windows, the top window's first. */
    private static List<View> views() {
        List<View> views = new ArrayList<>();
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            addViews(windows.get(i), views);
        }
        return views;
    }

    private static void addViews(View view, List<View> views) {
        if (view.isShown()) {
            views.add(view);
            // The ViewGroup check is part of the loop condition, so a plain view adds no children.
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // A child beside the part of its parent on screen, as a pager's other pages, is not seen.
                if (child.getWidth() == 0 || child.getRight() > view.getScrollX() && child.getLeft() < view.getScrollX() + view.getWidth()) {
                    addViews(child, views);
                }
            }
        }
    }

    /** The view with that id name or, for list items that share ids, that text ("_" for a space). */
    private static View find(String name) {
        Context context = RuntimeEnvironment.getApplication();
        // getIdentifier returns 0 when no id has that name, and then only text can match.
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        for (View view : views()) {
            // The first match in views() order wins, so a view in the top window beats one below;
            // "Sign_in" matches the text "Sign in".
            if ((id != 0 && view.getId() == id) || (view instanceof TextView && ((TextView) view).getText().toString().equals(name.replace('_', ' ')))) {
                return view;
            }
        }
        // DemoGame.click retries the step while this exception is thrown.
        throw new IllegalArgumentException("no view " + name);
    }

    /** A list item is clicked through its list; any other view gets a finger's tap on its centre. */
    private static void click(View view) {
        // Walks up the parents. The first view whose parent is an AdapterView is clicked as an
        // item of that list, without touch events.
        for (View item = view; item.getParent() instanceof View; item = (View) item.getParent()) {
            if (item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                // The item's adapter position and its item id go with the item click.
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        float[] centre = centre(view);
        tap(view.getRootView(), centre[0], centre[1]);
    }

    /** The point of the screen at the view's centre, which the player first scrolls into sight. */
    private static float[] centre(View view) {
        // immediate=true scrolls without animation, so the location read next is already final.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        Rect frame = frame(view.getRootView());
        // The window's frame is added to the position inside the window. A frame at (20,93) and a
        // 200x80 view at (100,200) give (220,333).
        return new float[]{frame.left + at[0] + view.getWidth() / 2f, frame.top + at[1] + view.getHeight() / 2f};
    }

    /** A finger's tap at a point of the screen. */
    private static void tap(View window, float x, float y) {
        long time = SystemClock.uptimeMillis();
        // Down and up share one down time and point, making a tap without movement.
        touch(window, time, MotionEvent.ACTION_DOWN, x, y);
        touch(window, time, MotionEvent.ACTION_UP, x, y);
    }

    /** A finger's touch at a point of the screen: it comes into the window at the window's own point, where it is now. */
    private static void touch(View window, long downTime, int action, float x, float y) {
        Rect frame = frame(window);
        // The down time is shared across a gesture and the event time is now; the meta state is 0.
        MotionEvent touch = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        // Screen coordinates become window coordinates by shifting by the frame's origin.
        touch.offsetLocation(-frame.left, -frame.top);
        window.dispatchTouchEvent(touch);
        touch.recycle();
    }
}
