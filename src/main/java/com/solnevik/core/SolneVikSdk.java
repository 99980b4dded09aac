package com.solnevik.core;

import android.app.Activity;

/**
 * The SDK's start. The game calls init first; statistics, preferences and local notifications
 * take their context from the activity it gives.
 */
public class SolneVikSdk {

    public static Activity mActivity;

    public static void init(Activity activity) {
        mActivity = activity;
    }
}
