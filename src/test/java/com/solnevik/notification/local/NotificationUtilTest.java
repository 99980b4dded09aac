/*
 * Checks NotificationUtil against Robolectric's alarm and notification shadows. Each
 * SetLocalNotification call should schedule an alarm that many seconds ahead. Firing the alarms
 * should post a notification under the same id, with its title and text. The cancel calls should
 * drop pending alarms as well as shown notifications.
 */
package com.solnevik.notification.local;

import static com.solnevik.Received.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.solnevik.core.SolneVikSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {

    private ShadowAlarmManager alarms;

    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The SDK gets the activity before any NotificationUtil call.
        SolneVikSdk.init(activity);
        alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Fires every pending alarm, as the time passing would. */
    private void fireAlarms() {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            alarms.fireAlarm(alarm);
        }
        idle();
    }

    @Test
    public void notificationShowsWithItsTitleAndTextWhenTheAlarmFires() {
        long before = System.currentTimeMillis();
        NotificationUtil.SetLocalNotification(7, "title", "text", 90);
        // Measured from a time read before the call, 90 seconds must land between 90000 and just
        // under 91000 ms, leaving up to a second for the call itself.
        long delay = alarms.peekNextScheduledAlarm().getTriggerAtMs() - before;
        assertTrue(delay >= 90_000 && delay < 91_000);
        // Id 8 is due sooner, yet each notification must appear under the id it was set with.
        NotificationUtil.SetLocalNotification(8, "other", "more", 30);
        fireAlarms();
        Notification shown = notifications.getNotification(7);
        assertEquals("title", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("text", shown.extras.getString(Notification.EXTRA_TEXT));
        assertEquals("more", notifications.getNotification(8).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelRemovesOnlyThatIdsAlarmOrNotification() {
        NotificationUtil.SetLocalNotification(7, "title", "text", 90);
        NotificationUtil.SetLocalNotification(8, "other", "more", 30);
        NotificationUtil.CancelLocalNotification(7);
        // Cancelling 7 before it fires leaves only 8's alarm.
        assertEquals(1, alarms.getScheduledAlarms().size());

        fireAlarms();
        // 8 is already shown here, so this cancel must remove a posted notification, while 9, set
        // after it, still appears.
        NotificationUtil.CancelLocalNotification(8);
        NotificationUtil.SetLocalNotification(9, "next", "again", 60);
        fireAlarms();
        assertNull(notifications.getNotification(7));
        assertNull(notifications.getNotification(8));
        assertEquals("again", notifications.getNotification(9).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void cancelAllRemovesEveryAlarmAndNotification() {
        NotificationUtil.SetLocalNotification(7, "title", "text", 90);
        // When cancelAll runs, 7 is shown and 8 and 9 are pending, so both kinds must go.
        fireAlarms();
        NotificationUtil.SetLocalNotification(8, "other", "more", 30);
        NotificationUtil.SetLocalNotification(9, "next", "again", 60);

        NotificationUtil.CancelAllLocalNotification();
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(0, notifications.size());
    }
}
