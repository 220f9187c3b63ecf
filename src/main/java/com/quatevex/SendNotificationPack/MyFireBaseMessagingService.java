/*
 * Turns incoming push messages into system notifications, but only while no app screen is in the
 * foreground. Because it extends MyFirebaseIdService, the same service also handles token
 * refreshes. onMessageReceived reads the Title and Message data keys and passes them to
 * sendNotification. sendNotification builds a high-priority notification that opens MainActivity,
 * creates its channel on Android O and later, and posts it.
 */
package com.quatevex.SendNotificationPack;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.quatevex.R;
import com.quatevex.activities.MainActivity;
import com.quatevex.utils.ApplicationUtils;


public class MyFireBaseMessagingService extends MyFirebaseIdService {
    String message;
    String title;

    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Foreground state comes from ApplicationUtils; while an activity is visible, nothing is
        // posted for the message.
        if (remoteMessage.getData() != null && isApplicationBroughtToBackground()) {
            try {
                sendNotification(remoteMessage.getData().get("Title"), remoteMessage.getData().get("Message"));
            } catch (NullPointerException e) {
            }
        }
    }

    private boolean isApplicationBroughtToBackground() {
        return !ApplicationUtils.getInstance().checkActivityForeground(getApplicationContext());
    }

    private void sendNotification(String title,String body){
        try {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
            // PendingIntent, refreshed with this intent's contents.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "my_channel_01").setSmallIcon(R.mipmap.quatevex).setContentTitle(title).setContentText(body).setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setPriority(NotificationCompat.PRIORITY_HIGH).setSound(soundUri).setGroupSummary(true).setGroup("Joy+").setContentIntent(pendingIntent);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // The channel id must equal the one given to the builder, or the notification has
                // no channel to post on for Android O and later.
                NotificationChannel notificationChannel = new NotificationChannel("my_channel_01", "title", NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                notificationChannel.enableVibration(true);
                notificationChannel.enableLights(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            // The fixed id 0 makes each new notification replace the one before instead of
            // stacking beside it.
            notificationManager.notify(0, notificationBuilder.build());
        } catch (NullPointerException e) {
        }
    }
}
