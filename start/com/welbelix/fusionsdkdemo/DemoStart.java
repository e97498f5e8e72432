package com.welbelix.fusionsdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import testsupport.TestSupport;

/**
 * The demo game's start (see README): runs SDKDemoActivity under Robolectric against the stand-in
 * server, carries out the steps of -Dsteps or of standard input and prints each callback the game gets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {
    private int printedLogs;

    @Test
    public void start() throws Exception {
        TestSupport.server();
        // As on a device where the player has allowed the SDK's storage permission before.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Robolectric.setupActivity(SDKDemoActivity.class);
        printCallbacks();
        String steps = System.getProperty("steps");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = steps != null ? steps : in.readLine(); line != null; line = steps != null ? null : in.readLine()) {
            for (String step : line.trim().split("\\s+")) {
                if (!step.isEmpty()) {
                    System.out.println("> " + step);
                    try {
                        step(step);
                    } catch (RuntimeException e) {
                        System.out.println("  " + e);
                    }
                    printCallbacks();
                }
            }
        }
    }

    private void printCallbacks() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SDKDemo");
        for (; printedLogs < logs.size(); printedLogs++) {
            System.out.println("  " + logs.get(printedLogs).msg);
        }
    }

    /** Runs one step (click:name, type:name=text, wait:seconds, print, png:path); the tests use it too. */
    public static void step(String step) throws Exception {
        String command = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String argument = step.substring(command.length()).replaceFirst("^:", "");
        if (command.equals("click")) {
            click(find(argument));
        } else if (command.equals("type")) {
            ((TextView) find(argument.substring(0, argument.indexOf('=')))).setText(argument.substring(argument.indexOf('=') + 1));
        } else if (command.equals("wait")) {
            for (int i = 0; i < Double.parseDouble(argument) * 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } else if (command.equals("print")) {
            for (View view : views()) {
                if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                    System.out.println("  [" + ((TextView) view).getText() + "]");
                }
            }
        } else if (command.equals("png")) {
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            View bottom = windows.get(0);
            Bitmap bitmap = Bitmap.createBitmap(bottom.getWidth(), bottom.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            for (View window : windows) {
                if (!window.isShown()) {
                    continue;
                }
                canvas.save();
                canvas.translate((bottom.getWidth() - window.getWidth()) / 2f, (bottom.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(argument)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            System.out.println("  unknown step: " + step);
        }
        shadowOf(Looper.getMainLooper()).idle();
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
            for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
                addViews(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /** The view with that id name or, for list items that share ids, that text. */
    private static View find(String name) {
        Context context = RuntimeEnvironment.getApplication();
        int id = context.getResources().getIdentifier(name, "id", context.getPackageName());
        for (View view : views()) {
            if ((id != 0 && view.getId() == id) || (view instanceof TextView && ((TextView) view).getText().toString().equals(name))) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + name);
    }

    /** A list item is clicked through its list. */
    private static void click(View view) {
        for (View item = view; item.getParent() instanceof View; item = (View) item.getParent()) {
            if (item.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) item.getParent();
                int position = list.getPositionForView(item);
                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }
}
