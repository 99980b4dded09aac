// Stand-in for MoPub's rewarded videos (the ad service is not rebuilt): a load fills any non-empty
// ad unit and fails an empty one; a filled ad stays cached until it is shown; showing it reports
// started, completed and closed; callbacks arrive on the main looper.
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.MoPubReward;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {

    private static final String TAG = "MoPub";

    private static final Set<String> cachedAdUnits = new HashSet<>();

    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener rewardedVideoListener) {
        listener = rewardedVideoListener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        Log.i(TAG, "loadRewardedVideo " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onRewardedVideoLoadFailure(adUnitId, MoPubErrorCode.MISSING_AD_UNIT_ID);
                return;
            }
            cachedAdUnits.add(adUnitId);
            listener.onRewardedVideoLoadSuccess(adUnitId);
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return cachedAdUnits.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        Log.i(TAG, "showRewardedVideo " + adUnitId);
        boolean cached = cachedAdUnits.remove(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!cached) {
                listener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                return;
            }
            listener.onRewardedVideoStarted(adUnitId);
            ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Marketplace"));
            listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward("reward", 1));
            listener.onRewardedVideoClosed(adUnitId);
        });
    }
}
