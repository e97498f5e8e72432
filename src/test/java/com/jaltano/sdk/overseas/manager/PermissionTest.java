/*
 * Follows a runtime-permission request from the game through PermissionActivity. The SDK call
 * starts that activity with the permission list, and its next button asks the system. A lasting
 * denial shows a dialog that leads to the app settings. On resume it asks again until all are
 * granted; then the game's callback gets 66 and the screen finishes. The second test checks that
 * WRITE_EXTERNAL_STORAGE is added to what the game asks for.
 */
package com.jaltano.sdk.overseas.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.jaltano.sdk.overseas.BN_Platform;
import com.jaltano.sdk.overseas.view.PermissionActivity;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionTest {

    @Test
    public void missingPermissionsAreAskedForUntilGranted() {
        String[] asked = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] code = {-1};
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Only CAMERA is passed, yet the request made later also holds WRITE_EXTERNAL_STORAGE.
        BN_Platform.getInstance().onRequestRunPermission(game, new ArrayList<>(List.of(asked[0])), (c, data) -> code[0] = c);
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());

        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class, started).setup();
        screen.get().findViewById(UIManager.getID(game, "bn_os_next_text")).performClick();
        // Clicking next makes the system request, which holds both permissions in this order.
        assertArrayEquals(asked, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions);

        // Denied for good: only the app settings can help.
        screen.get().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        shadowOf(screen.get()).clearNextStartedActivities();
        // Clicks the positive button of the dialog shown after the denial; idle then runs the work
        // the click posted.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(screen.get()).getNextStartedActivity().getAction());
        // The game callback has not run: a denial alone reports nothing.
        assertEquals(-1, code[0]);

        // Back from the settings the request runs again; granted, the game gets 66 and the screen closes.
        shadowOf(screen.get()).clearNextStartedActivities();
        screen.pause().resume();
        // The renewed request asks for every permission again, not only the denied one.
        assertEquals(asked.length, shadowOf(screen.get()).getLastRequestedPermission().requestedPermissions.length);
        screen.get().onRequestPermissionsResult(1, asked, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(66, code[0]);
        assertTrue(screen.get().isFinishing());
    }

    @Test
    public void aFixedListOfTheGameIsAskedForWithTheSdkPermission() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // List.of is immutable, so this passes only if the SDK builds its own list instead of
        // adding to the game's.
        BN_Platform.getInstance().onRequestRunPermission(game, List.of(Manifest.permission.CAMERA), (c, data) -> { });
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals(List.of(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE),
                started.getStringArrayListExtra("permissions"));
    }
}
