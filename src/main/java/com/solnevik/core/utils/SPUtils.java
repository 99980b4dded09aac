package com.solnevik.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.solnevik.core.SolneVikSdk;

/**
 * The app's own preferences, so stored values last across launches. The context comes from the
 * activity that the game gave SolneVikSdk.init.
 */
public class SPUtils {

    private static final String SP_NAME = "solnevik_sdk";

    private static SPUtils instance;

    public static SPUtils getInstance() {
        synchronized (SPUtils.class) {
            if (instance == null) {
                instance = new SPUtils();
            }
        }
        return instance;
    }

    private SharedPreferences getPreferences() {
        return SolneVikSdk.mActivity.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public void put(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }
}
