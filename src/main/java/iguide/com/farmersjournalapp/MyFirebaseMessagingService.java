/*
 * Receives Firebase Cloud Messaging messages and turns each data payload into a system
 * notification that opens NavMainActivity on the pushed story. onMessageReceived reads story,
 * title, message and push_id from the data map, with an empty string for any missing key, and
 * passes them to sendNotification. A notification payload is only logged here. sendNotification
 * picks a notification id, builds a one-shot PendingIntent carrying the story and push ids,
 * creates the shared "ifj" channel on Android O and later, and posts the notification.
 */
package iguide.com.farmersjournalapp;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Date;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            String body 	= "";
            String title 	= "";
            String story 	= "";
            String pushID = "";

            // Each field keeps its empty-string default when its key is absent, so
            // sendNotification never receives null from a missing key.
            Map<String, String> mapData 	= remoteMessage.getData();
            if (mapData != null) {
                if (mapData.containsKey("story")) {
                    story   = mapData.get("story");
                }

                if (mapData.containsKey("title")) {
                    title   = mapData.get("title");
                }

                if (mapData.containsKey("message")) {
                    body = mapData.get("message");
                }

                if (mapData.containsKey("push_id")) {
                    pushID = mapData.get("push_id");
                }
            }

            // Runs whenever the map has at least one entry, even if none of the four expected keys
            // is present, in which case title and text are empty.
            sendNotification(title, body, story, pushID);

        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            // The notification payload is only logged here and is not turned into a notification
            // by this method.
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param body FCM message body received.
     */
    private void sendNotification(String title, String body, String story, String pushID) {
        // Milliseconds since the epoch as a decimal string, and k is its length, used to take its
        // last five digits.
        String notificationID = String.valueOf(new Date().getTime());
        // Example: a time string ending in "04217" gives notifyId 4217, so the id cycles within 0
        // to 99999.
        int k = notificationID.length();

        // Last five digits of the current time, unless a push id is given
        int notifyId = Integer.valueOf(notificationID.substring(k-5));


        // A non-empty push_id replaces the time-based id and must parse as an int, or
        // Integer.valueOf throws NumberFormatException and nothing is posted; a repeated push_id
        // reuses the same id and so replaces the earlier notification.
        if(!pushID.equalsIgnoreCase("")) {
            notifyId = Integer.valueOf(pushID);
        }

        Intent intent = new Intent(this, NavMainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("position", "0");
        intent.putExtra("singleArticle", "yes");
        intent.putExtra("pushID", pushID);
        intent.putExtra("storyID", story);
        // notifyId doubles as the request code, so notifications with different ids keep separate
        // PendingIntents with their own extras; FLAG_ONE_SHOT lets each be sent only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notifyId, intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // All these notifications share one channel. Creating a channel whose ID already exists
        // does not reset its settings.
        String channelId = "ifj";
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "IFJ", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setLightColor(ContextCompat.getColor(this, R.color.colorAccent));
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            notificationManager.createNotificationChannel(notificationChannel);
        }

        NotificationCompat.Builder notificationBuilder;

        // On O and later the builder must name the channel created above; older versions use the
        // builder without a channel.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.drawable.ic_notif_xtify);
            notificationBuilder.setColor(ContextCompat.getColor(this, R.color.colorPrimary));
            // Turns a backslash-escaped apostrophe into a plain one, so "Farmer\'s" is shown as
            // "Farmer's".
            notificationBuilder.setContentTitle(title.replace("\\'", "'"));
            notificationBuilder.setContentText(body.replace("\\'", "'"));
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.drawable.ic_notif_xtify)
                    .setColor(ContextCompat.getColor(this, R.color.colorPrimary))
                    .setContentTitle(title.replace("\\'", "'"))
                    .setContentText(body.replace("\\'", "'"))
                    .setAutoCancel(true)
                    .setContentIntent(pendingIntent);
        }

        // Sound and vibration are set after the branch so both paths get them; the pattern waits 0
        // ms, vibrates 500 ms, then pauses 500 ms, and on O and later the channel's own settings
        // govern these instead.
        notificationBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);
        notificationBuilder.setVibrate(new long[]{0, 500, 500});
        // Posting with an id already on screen updates that notification rather than adding
        // another.
        notificationManager.notify(notifyId, notificationBuilder.build());
    }
}
