// Stand-in for MoPub's rewarded video manager: it logs the activity that videos would show over.
package com.mopub.mobileads;

import android.app.Activity;
import android.util.Log;

public class MoPubRewardedVideoManager {

    public static void updateActivity(Activity activity) {
        Log.i("MoPub", "updateActivity " + activity);
    }
}
