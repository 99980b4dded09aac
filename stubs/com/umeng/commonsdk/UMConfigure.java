// Stand-in for Umeng's set-up (its real work is talking to Umeng's servers): init logs what it is
// given and gives this install its own id, kept in the app's preferences.
package com.umeng.commonsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.UUID;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        Log.i("Umeng", "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
        SharedPreferences preferences = preferences(context);
        if (!preferences.contains("umid")) {
            preferences.edit().putString("umid", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public static void setLogEnabled(boolean enabled) {
        Log.i("Umeng", "setLogEnabled " + enabled);
    }

    public static String getUMIDString(Context context) {
        return preferences(context).getString("umid", "");
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences("umeng_stand_in", Context.MODE_PRIVATE);
    }
}
