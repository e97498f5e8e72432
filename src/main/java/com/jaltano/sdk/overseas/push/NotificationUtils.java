/*
 * Wraps a Context to post local notifications. On Android O and later, construction registers a
 * high-importance channel that every builder here uses. On older versions, each builder sets its
 * priority itself. Ordinary notifications use id 1 by default or a caller-chosen id, and progress
 * notifications always use id 0. Each post with an id that is already showing replaces that
 * notification. The NotificationManager is fetched lazily and cached per instance.
 */
package com.jaltano.sdk.overseas.push;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.jaltano.sdk.overseas.common.device.ApkInfo;

public class NotificationUtils extends ContextWrapper {

    private static final String CHANNEL_DESCRIPTION = "this is default channel!";
    /**
     * On O and later, every notification built here is posted to this channel, so changing the id
     * registers a separate channel.
     */
    public static final String CHANNEL_ID = "bn_game";
    private static final String CHANNEL_NAME = "BN Notification";
    /**
     * Filled on first use by getManager and reused by every later post from this instance.
     */
    private NotificationManager mManager;


    public NotificationUtils(Context base) {
        super(base);
        // Channels only exist from API 26, so older devices skip registration and rely on the
        // per-builder priority instead.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
    }


    private NotificationManager getManager() {
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }


    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel() {

        // Construction calls this every time; Android keeps an existing channel with the same id,
        // and the user controls its importance once it exists.
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID,CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
        // VISIBILITY_SECRET keeps these notifications off the lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
        channel.canShowBadge();
        channel.enableVibration(true);
        channel.getAudioAttributes();
        getManager().createNotificationChannel(channel);
    }

    private NotificationCompat.Builder getNotification(String title, String content , PendingIntent intent) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID);
        } else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            // PRIORITY_HIGH on pre-O devices matches the channel's IMPORTANCE_HIGH used on newer
            // ones.
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(ApkInfo.getAppIcon(getApplicationContext()));
        builder.setLargeIcon(ApkInfo.getAppIconBitmap(getApplicationContext()));
        // Only the default sound is requested here; vibration on O and later comes from the
        // channel setting.
        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
        builder.setAutoCancel(true);
        builder.setContentIntent(intent);
        return builder;
    }

    public void sendNotification(String title, String content , PendingIntent intent){
        NotificationCompat.Builder builder = getNotification(title , content , intent);
        // Every call through this overload uses id 1, so a new message replaces the previous one;
        // use the id overload to keep several visible.
        getManager().notify(1,builder.build());
    }

    public void sendNotification(int id , String title, String content , PendingIntent intent){
        NotificationCompat.Builder builder = getNotification(title , content , intent);
        getManager().notify(id,builder.build());
    }



    public void sendNotificationProgress(String title,String content , int progressCurrent , PendingIntent intent) {
        NotificationCompat.Builder builder = getNotificationProgress(title,content,progressCurrent,intent);
        // Id 0 keeps progress updates replacing one another without touching the id-1 message
        // notification.
        getManager().notify(0,builder.build());
    }

    private NotificationCompat.Builder getNotificationProgress(String title, String content, int progressCurrent , PendingIntent intent) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(getApplicationContext(),CHANNEL_ID);
        }else {
            builder = new NotificationCompat.Builder(getApplicationContext());
            // Progress notifications use default priority on pre-O devices, lower than ordinary
            // messages.
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setSmallIcon(ApkInfo.getAppIcon(getApplicationContext()));
        builder.setLargeIcon(ApkInfo.getAppIconBitmap(getApplicationContext()));
        // For example, 45 shows a bar at 45 of 100. Values of 0, 100 or below zero remove the bar
        // and overwrite the caller's content with the fixed text "download complete".
        if(progressCurrent > 0 && progressCurrent < 100){
            builder.setProgress(100, progressCurrent, false);
        }else{
            builder.setProgress(0, 0, false);
            builder.setContentText("下载完成");
        }
        builder.setAutoCancel(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setContentIntent(intent);
        return builder;
    }

}
