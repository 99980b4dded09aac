/*
 * Checks the ad manager's guards in the order a game could hit them. A call before any init is
 * refused for the missing activity. Calls made after init but before the looper runs are refused
 * as not initialised. Once init completes with empty JSON, banner, interstitial and rewarded
 * requests are each refused for a missing ID, and no rewarded video is available.
 */
package com.solnevik.advert;

import static com.solnevik.Received.by;
import static com.solnevik.Received.idle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.solnevik.core.SolneVikSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Runs in a JVM of its own (surefire forks one a class), so the ad SDK starts uninitialised. */
@RunWith(RobolectricTestRunner.class)
public class SolneVikAdManagerStartTest {

    @Test
    public void callsBeforeInitAndWithoutIdsAreRefused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolneVikSdk.init(activity);
        SolneVikAdManager.showRewardedVideoAd();
        assertTrue(by("SolneVikAdManager", "activity 不能为空"));

        // An empty JSON object: init proceeds, but all three ID lists stay empty.
        SolneVikAdManager.initUnityAdSdk(activity, "{}");
        SolneVikAdManager.showRewardedVideoAd();
        SolneVikAdManager.loadAndShowBannerAd(5, 50);
        assertTrue(by("SolneVikAdManager", "MoPub SDK未初始化"));
        // Both not-initialised messages are expected, because the queued init has not run yet.
        assertTrue(by("SolneVikAdManager", "SDK未初始化"));

        // Lets the queued init finish; the empty-ID messages for interstitial and video come from
        // the preloads that init starts.
        idle();
        assertTrue(by("MoPub", "initializeSdk"));
        assertTrue(by("SolneVikAdManager", "插屏广告Id不能为空"));
        assertTrue(by("SolneVikAdManager", "视频广告Id不能为空"));
        // Clears the log so the checks below see only the messages from these three calls.
        ShadowLog.clear();
        SolneVikAdManager.loadAndShowBannerAd(5, 50);
        SolneVikAdManager.showInterstitialAd();
        SolneVikAdManager.showRewardedVideoAd();
        assertTrue(by("SolneVikAdManager", "banner Id不能为空"));
        assertTrue(by("SolneVikAdManager", "插屏广告Id不能为空"));
        assertTrue(by("SolneVikAdManager", "视频广告Id不能为空"));
        assertFalse(SolneVikAdManager.hasRewardedVideo());
    }
}
