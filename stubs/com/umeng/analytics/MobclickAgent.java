// Stand-in for Umeng's analytics (its real work is sending to Umeng's servers): it logs each event
// and every value given, one line an event, under the tag "Umeng".
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        Log.i("Umeng", "onEvent " + eventId + " " + new TreeMap<>(map));
    }

    public static void onResume(Context context) {
        Log.i("Umeng", "onResume " + context);
    }

    public static void onPause(Context context) {
        Log.i("Umeng", "onPause " + context);
    }
}
