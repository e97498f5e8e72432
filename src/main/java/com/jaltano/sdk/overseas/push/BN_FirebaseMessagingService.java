/*
 * Turns FCM callbacks into SDK work. Token refreshes go to the FirebaseMessagingManager singleton.
 * Incoming notification payloads are shown through that manager as local notifications. The other
 * callbacks only log.
 */
package com.jaltano.sdk.overseas.push;

import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

/**
 * Receives FCM callbacks. A new token is pushed into FirebaseMessagingManager, and a notification
 * payload is turned into a local notification.
 */
public class BN_FirebaseMessagingService extends FirebaseMessagingService {

	@Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.d("[BN_FirebaseMessagingService] 更新了 Token : " + token);
        // This can run after or before the token fetched in FirebaseMessagingManager.init; whichever
        // assigns last is what getToken returns.
        FirebaseMessagingManager.getInstance().setToken(token);
    }

	@Override
    public void onMessageReceived(RemoteMessage message) {
        super.onMessageReceived(message);
        try{
            RemoteMessage.Notification notification = message.getNotification();
            // Data-only messages carry no notification block, so they never produce a local
            // notification here.
            if(notification != null){
                Log.d("[BN_FirebaseMessagingService] 接收到 推送信息 Title : " + notification.getTitle() + " , Body : " + notification.getBody() + " , ChannelID : " + notification.getChannelId());
                // Both title and body must be non-empty; a null or empty value in either skips the
                // notification entirely.
                if(!TextUtils.isEmpty(notification.getTitle()) && !TextUtils.isEmpty(notification.getBody())){
                    FirebaseMessagingManager.getInstance().sendNotification(getApplicationContext() , notification.getTitle() , notification.getBody());
                }
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * This and the next two callbacks only call the superclass and log; no SDK state changes.
     */
    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
        Log.d("[BN_FirebaseMessagingService] 在FCM服务器 删除了 挂起的 消息");
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
        Log.d("[BN_FirebaseMessagingService] 上游消息已成功发送到GCM连接服务器时调用 msgId : " + msgId);
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
        Log.d("[BN_FirebaseMessagingService] 发送上游消息时发生错误时调用");
    }
}
