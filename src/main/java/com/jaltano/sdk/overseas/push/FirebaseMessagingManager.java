/*
 * Holds the FCM token and posts local notifications for pushes, all through one shared instance.
 * init fetches the token asynchronously from FirebaseInstanceId, and getToken serves it.
 * goGooglePlayServices asks Google Play services to make itself available, and sendNotification
 * turns a title and body into a notification that opens the app's launcher activity. init,
 * goGooglePlayServices and sendNotification each catch Throwable, print it and upload it through
 * StatisticsUploader, so none of them throws to its caller.
 */
package com.jaltano.sdk.overseas.push;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.device.ApkInfo;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

/**
 * Process-wide singleton holding the FCM token and posting local notifications for received
 * pushes.
 */
public class FirebaseMessagingManager {

    /**
     * Public and created when the class loads, so the field and getInstance() always give the same
     * object.
     */
    public final static FirebaseMessagingManager instance = new FirebaseMessagingManager();
    public static FirebaseMessagingManager getInstance(){
        return instance;
    }

    private NotificationUtils notificationUtils;

    /**
     * Starts as "" rather than null, so callers get an empty string until a token arrives.
     */
    private String token = "";
    public String getToken() {
        return token;
    }
    /**
     * Replaces the token without any check, so passing null here undoes the "" default.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The activity argument is not used; the token comes from the default FirebaseInstanceId.
     */
    public void init(Activity activity){
        try{
            Log.d("[FirebaseMessagManager] init start");
            // Captured so the listener writes the token field of this same instance when the task
            // completes.
            final FirebaseMessagingManager manager = this;
            // The token arrives asynchronously, so getToken may still return "" right after init.
            // On failure the token is left unchanged.
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                @Override
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (!task.isSuccessful()) {
                        Log.d("[FirebaseMessagManager] getInstanceId failed : " + task.getException());
                        return;
                    }
                    // Get new Instance ID tokens
                    manager.token = task.getResult().getToken();
                    Log.d("[FirebaseMessagManager] Token : " + manager.token);
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
            Log.e("[FirebaseMessagManager] init Fail , " + e.getMessage());
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * Lets Google Play services prompt the user through the given activity; a failure is uploaded,
     * not rethrown.
     */
    public void goGooglePlayServices(Activity activity){
        try{
            GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
            googleApiAvailability.makeGooglePlayServicesAvailable(activity);
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    public void sendNotification(Context context, String title , String body){
        try{
            // The id is in the range 0 to 999, for example 0.4567 * 1000 gives 456. It is also the
            // PendingIntent request code, so each push gets its own intent unless two ids repeat,
            // and then the later one replaces the earlier.
            int notiId = (int) (Math.random()*1000);
            String pkgName = context.getApplicationContext().getPackageName();
            // Tapping the notification opens the app's launcher activity, found by package name.
            String launcherActivityName = ApkInfo.getLauncherActivityNameByPackageName(context , pkgName);
            Intent intent = new Intent();
            intent.setClassName(context , launcherActivityName);
            // FLAG_UPDATE_CURRENT lets an existing pending intent with the same request code be
            // reused and updated with this intent.
            PendingIntent pendingIntent = PendingIntent.getActivity(context , notiId , intent , PendingIntent.FLAG_UPDATE_CURRENT);
            // Created once with the first context passed in; later calls reuse it and ignore their
            // own context.
            if (notificationUtils == null) {
                notificationUtils = new NotificationUtils(context);
            }
            notificationUtils.sendNotification(notiId , title , body , pendingIntent);
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }
}
