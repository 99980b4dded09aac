// Stand-in for the Facebook SDK's set-up (its real work is talking to Facebook's servers): it logs
// what it is given, under the tag "Facebook".
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {

    private static String applicationId;

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static void sdkInitialize(Context context) {
        Log.i("Facebook", "sdkInitialize applicationId=" + applicationId);
    }
}
