/*
 * Drives the messaging service directly with two data messages. For each one, it checks through
 * Robolectric's shadow notification manager what gets posted: a notification filed under its
 * push_id, with title and text taken from the data, whose tap opens NavMainActivity with that
 * message's story and push ids as extras. It also checks that both notifications share the app's
 * single channel.
 */
package iguide.com.farmersjournalapp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountPushTest {

    @Test
    public void aDataMessagePostsANotificationWhoseTapOpensTheStory() {
        // Robolectric creates and starts the service without a device, so onMessageReceived can be
        // called on it as the platform would call it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("farmersjournal@fcm.googleapis.com")
                .addData("title", "Farmer\\'s market report").addData("message", "Prices are up")
                .addData("story", "40123").addData("push_id", "512").build());

        // The notification is looked up by id 512, the push_id sent above, so messages with
        // different push ids are kept as separate notifications.
        Notification notification = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(512);
        // The Java literal puts a backslash before the apostrophe and the expected title has none,
        // so the escape must be removed before the notification is posted.
        assertEquals("Farmer's market report", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Prices are up", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent returns the intent held inside the pending intent, and its extras are
        // what the opened activity will read.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(NavMainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("0", tap.getStringExtra("position"));
        assertEquals("yes", tap.getStringExtra("singleArticle"));
        assertEquals("512", tap.getStringExtra("pushID"));
        assertEquals("40123", tap.getStringExtra("storyID"));

        // A second story pushed next: its notification's tap carries its own story, not the first one's.
        service.onMessageReceived(new RemoteMessage.Builder("farmersjournal@fcm.googleapis.com")
                .addData("title", "Second").addData("message", "Another story")
                .addData("story", "40124").addData("push_id", "513").build());
        Notification second = shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getNotification(513);
        Intent secondTap = shadowOf(second.contentIntent).getSavedIntent();
        assertEquals("513", secondTap.getStringExtra("pushID"));
        assertEquals("40124", secondTap.getStringExtra("storyID"));
        // both came through the one channel that the user can manage in the settings
        assertEquals(1, RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class).getNotificationChannels().size());
    }
}
