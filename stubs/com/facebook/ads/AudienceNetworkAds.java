// Stand-in for Facebook Audience Network's status check: nothing in this SDK initialises the
// Audience Network, so it reports that it is not initialised.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static boolean isInitialized(Context context) {
        return false;
    }
}
