package com.veldedor.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.daba.drivers.R;
import com.google.firebase.messaging.RemoteMessage;
import com.veldedor.SplashScreenActivity;
import com.veldedor.parser.ResponseParser;
import com.veldedor.persistentroomdata.NotificationEntity;
import com.veldedor.persistentroomdata.NotificationRepository;
import com.veldedor.utils.AppLogger;
import com.veldedor.utils.SessionManager;

import java.util.Date;
import java.util.Map;

/**
 * Receives the server's push messages, data keys "type" (NEW_ORDER, ORDER_STATUS,
 * STORE_CANCELED_REQUEST, ACTION_ADMIN_APPROVED, ACTION_ADMIN_DECLINE), "message", and for a new
 * order "push_data1" (the order JSON) and "push_data2" (seconds to answer). Each push is stored as a
 * notification (order pushes as type 1, admin pushes as type 0) and sent to the open screens as the
 * broadcast "veldedor.provider.&lt;type&gt;", a new order with its data in the bundle "new_order".
 * Its message is also shown as a system notification.
 */
public class VeldedorMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // Logs the whole data map, including the order JSON of a new-order push.
        AppLogger.logInfo("PUSH_MESSAGE", data.toString());
        String type = data.get("type");
        // A push without a type is dropped before anything is stored, broadcast or shown.
        if (TextUtils.isEmpty(type)) {
            return;
        }
        NotificationEntity notification = new NotificationEntity();
        // The type itself serves as the title; the readable text comes from message.
        notification.setTitle(type);
        notification.setMessage(data.get("message"));
        // The date is stored already formatted as text when the push arrives, not as a timestamp.
        notification.setDate(ResponseParser.getInstance().dateTimeAmPmFormat.format(new Date()));
        // Only types starting with ACTION_ADMIN get 0. Every other type, including unknown ones,
        // is stored as 1.
        notification.setNotificationType(type.startsWith("ACTION_ADMIN") ? 0 : 1);
        NotificationRepository.getInstance(this).insert(notification, null);

        Intent intent = new Intent("veldedor.provider." + type);
        // Limits the broadcast to this app's own receivers; without a package, other apps could
        // receive it.
        intent.setPackage(getPackageName());
        // The push data is passed on as the raw strings, and receivers parse push_data1 and
        // push_data2 themselves.
        if ("NEW_ORDER".equals(type)) {
            Bundle bundle = new Bundle();
            bundle.putString("push_data1", data.get("push_data1"));
            bundle.putString("push_data2", data.get("push_data2"));
            intent.putExtra("new_order", bundle);
        }
        sendBroadcast(intent);
        // Shown for every type, whether or not any screen received the broadcast.
        showNotification(data.get("message"));
    }

    /**
     * Shows the push's message; a tap opens the start screen. From Android O the channel rules the
     * sound, below it the push-notification sound switch does.
     */
    private void showNotification(String message) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Request code 0 with the same intent means all these notifications share one
        // PendingIntent.
        Notification.Builder builder = new Notification.Builder(this)
                .setSmallIcon(R.drawable.ic_stat_provider)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0,
                        new Intent(this, SplashScreenActivity.class), PendingIntent.FLAG_IMMUTABLE));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel with an existing id again does not reset the sound or importance
            // the user has chosen.
            manager.createNotificationChannel(new NotificationChannel("channel_push",
                    getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder.setChannelId("channel_push");
        } else if (SessionManager.getInstance(this).isPushNotificationSoundOn()) {
            builder.setDefaults(Notification.DEFAULT_SOUND);
        }
        // The id is the current time cut to int, so each push gets its own notification instead of
        // replacing the last.
        manager.notify((int) System.currentTimeMillis(), builder.build());
    }

    @Override
    public void onNewToken(String token) {
        // The token is only stored here; this method sends nothing to the server.
        SessionManager.getInstance(this).setDeviceToken(token);
    }
}
