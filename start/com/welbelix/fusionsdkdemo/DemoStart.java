package com.welbelix.fusionsdkdemo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import testsupport.TestSupport;

/**
 * The demo game's start (see README): runs SDKDemoActivity under Robolectric against the stand-in
 * server and carries out the steps of -Dsteps, or of standard input, printing each callback the game gets.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart {
    private Activity activity;
    private int printedLogs;

    @Test
    public void start() throws Exception {
        TestSupport.server();
        activity = Robolectric.setupActivity(SDKDemoActivity.class);
        printCallbacks();
        String steps = System.getProperty("steps");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = steps != null ? steps : in.readLine(); line != null; line = steps != null ? null : in.readLine()) {
            for (String step : line.trim().split("\\s+")) {
                if (!step.isEmpty()) {
                    run(step);
                }
            }
        }
    }

    private void run(String step) throws Exception {
        System.out.println("> " + step);
        String command = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String argument = step.substring(command.length()).replaceFirst("^:", "");
        if (command.equals("click")) {
            find(argument).performClick();
        } else if (command.equals("type")) {
            ((TextView) find(argument.substring(0, argument.indexOf('=')))).setText(argument.substring(argument.indexOf('=') + 1));
        } else if (command.equals("wait")) {
            for (int i = 0; i < Double.parseDouble(argument) * 10; i++) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
        } else if (command.equals("print")) {
            for (View root : windows()) {
                printTexts(root);
            }
        } else if (command.equals("png")) {
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.WHITE);
            for (View root : windows()) {
                canvas.save();
                canvas.translate((decor.getWidth() - root.getWidth()) / 2f, (decor.getHeight() - root.getHeight()) / 2f);
                root.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream out = new FileOutputStream(argument)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        } else {
            System.out.println("unknown step: " + step);
        }
        shadowOf(Looper.getMainLooper()).idle();
        printCallbacks();
    }

    private void printCallbacks() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SDKDemo");
        for (; printedLogs < logs.size(); printedLogs++) {
            System.out.println("  " + logs.get(printedLogs).msg);
        }
    }

    private List<View> windows() {
        List<View> roots = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown()) {
                roots.add(root);
            }
        }
        return roots;
    }

    private View find(String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        List<View> roots = windows();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View view = roots.get(i).findViewById(id);
            if (view != null) {
                return view;
            }
        }
        throw new IllegalArgumentException("no view " + idName);
    }

    private void printTexts(View view) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + ((TextView) view).getText() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
