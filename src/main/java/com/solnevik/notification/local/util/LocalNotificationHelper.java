/*
 * Schedules and cancels local notifications by integer id. Scheduler puts the id, title and text
 * into an intent for LocalNotificationReceiver, wraps it in a broadcast PendingIntent whose
 * request code is the id, and sets a wall-clock wake-up alarm. It also adds the id to a stored set
 * of pending ids; delivery and cancel remove it again. cancelAll walks that set, because alarms
 * can only be cancelled by matching their PendingIntent.
 */
package com.solnevik.notification.local.util;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.solnevik.core.SolneVikSdk;

import java.util.HashSet;
import java.util.Set;

/**
 * 本地通知：用AlarmManager定时，到时由LocalNotificationReceiver发出通知。Context来自SolneVikSdk.init的Activity。
 */
public class LocalNotificationHelper {

    /**
     * The extra keys are package-private so that LocalNotificationReceiver can read them back.
     */
    static final String EXTRA_ID = "notification_id";

    static final String EXTRA_TITLE = "notification_title";

    static final String EXTRA_TEXT = "notification_text";

    private static final String SP_NAME = "local_notifications";

    private static final String PENDING_IDS = "pending_ids";

    /**
     * SolneVikSdk.init must have run first; the application context is used so that alarms and
     * preferences do not keep the activity.
     */
    private static Context getContext() {
        return SolneVikSdk.mActivity.getApplicationContext();
    }

    private static PendingIntent getPendingIntent(Context context, Intent intent, int id, int flags) {
        // FLAG_IMMUTABLE is ORed into every call; Android 12 and later require a mutability flag
        // on each PendingIntent.
        return PendingIntent.getBroadcast(context, id, intent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 取消定时通知和已显示的通知
     */
    public static void cancel(int id) {
        Context context = getContext();
        // FLAG_NO_CREATE returns the existing PendingIntent for this id, or null when there is
        // none. Extras do not count when PendingIntents are matched, so this extra-less intent
        // still finds the one that schedule made.
        PendingIntent pendingIntent = getPendingIntent(context, new Intent(context, LocalNotificationReceiver.class), id, PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent != null) {
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(pendingIntent);
            // Cancelling the PendingIntent as well removes it from the system, so a later
            // FLAG_NO_CREATE lookup returns null.
            pendingIntent.cancel();
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        // Runs even when no alarm matched, so an id that was already delivered also leaves the
        // set.
        setPending(context, id, false);
    }

    public static void cancelAll() {
        Context context = getContext();
        // Iterates over a copy because cancel rewrites the same stored set during the loop; every
        // entry was written by String.valueOf of an int, so parseInt reads it back.
        for (String id : new HashSet<>(getPreferences(context).getStringSet(PENDING_IDS, new HashSet<String>()))) {
            cancel(Integer.parseInt(id));
        }
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 记录尚未触发的通知id，cancelAll按此取消定时
     */
    static void setPending(Context context, int id, boolean pending) {
        // Copies the set first: the set returned by getStringSet must not be modified, and writing
        // back the same instance may not be saved.
        Set<String> ids = new HashSet<>(getPreferences(context).getStringSet(PENDING_IDS, new HashSet<String>()));
        if (pending) {
            ids.add(String.valueOf(id));
        } else {
            ids.remove(String.valueOf(id));
        }
        // apply writes to disk asynchronously, but reads in this process see the new set at once.
        getPreferences(context).edit().putStringSet(PENDING_IDS, ids).apply();
    }

    /**
     * Builder for one notification: id and text are fixed, while title and delay are optional.
     * Nothing happens until schedule is called, and scheduling an id again replaces the earlier
     * alarm.
     */
    public static class Scheduler {

        private final int id;

        private final String text;

        private String title;

        /**
         * Defaults to 0, which makes the alarm due at the moment of scheduling.
         */
        private long triggerDelay;

        public Scheduler(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public Scheduler setTextTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * @param triggerDelay 延迟时间，单位毫秒
         */
        public Scheduler setTriggerDelay(long triggerDelay) {
            this.triggerDelay = triggerDelay;
            return this;
        }

        public void schedule() {
            Context context = getContext();
            Intent intent = new Intent(context, LocalNotificationReceiver.class)
                    .putExtra(EXTRA_ID, id)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_TEXT, text);
            // With the same id, FLAG_UPDATE_CURRENT overwrites the extras of an earlier schedule,
            // so the newest title and text are shown.
            PendingIntent pendingIntent = getPendingIntent(context, intent, id, PendingIntent.FLAG_UPDATE_CURRENT);
            ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                    .set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + triggerDelay, pendingIntent);
            setPending(context, id, true);
        }
    }
}
