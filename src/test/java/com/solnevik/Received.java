package com.solnevik;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/** What the game and each stand-in received, read from their log lines, and the main looper's clock. */
public class Received {

    /** True when a line logged under tag holds every part. */
    public static boolean by(String tag, String... parts) {
        return count(tag, parts) > 0;
    }

    public static int count(String tag, String... parts) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            boolean all = true;
            for (String part : parts) {
                all &= item.msg.contains(part);
            }
            count += all ? 1 : 0;
        }
        return count;
    }

    /** A message the game got from the SDK: PottingMobile.method(message). */
    public static boolean game(String method, String message) {
        return by("Unity", "PottingMobile." + method + "(" + message + ")");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
