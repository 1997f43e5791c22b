/*
 * Checks that a server-side notification is shown only once for its id, even when connectivity
 * changes twice. StandIn is primed with a notification, and the first run brings the app to its
 * tables screen. Two connectivity broadcasts then reach the registered receiver. The check looks
 * at both the system notification list and the NOTIF table, where the shown id is recorded.
 */
package quarotra.restaurant.pos;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * A notification set on the server is shown while the app is in its trial, once per
 * id (NotificationsManager, registered with the network receiver by the resumed screen).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    @Test
    public void notificationTablet() throws Exception {
        notification(false);
    }

    @Test
    public void notificationPhone() throws Exception {
        notification(true);
    }

    private void notification(boolean phone) throws Exception {
        StandIn.start();
        // The query gives the id 7 and the English text, with + for spaces; the text assertion
        // below reads it back decoded.
        StandIn.control("notification?id=7&en=Half+price+on+the+yearly+licence");
        Pos.firstRun(phone, false);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Two broadcasts, with the main looper idled after each, so the second sees the NOTIF row
        // of the first and must not notify again.
        for (int i = 0; i < 2; i++) {
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("Half price on the yearly licence", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shown id is stored once; a second row would mean the duplicate check failed.
        assertEquals("7", Pos.one("SELECT id FROM NOTIF"));
        assertEquals(1, Pos.count("SELECT * FROM NOTIF"));
    }
}
