/*
 * Drives the ad manager under Robolectric. Each test starts it with two units per kind, named
 * after the test. It then checks the Unity messages the game received, the lines logged under the
 * MoPub, AppsFlyer and Umeng tags, and the banner view added to the activity's content. Manager
 * state is static, so setUp resets the activity, remote config, repeat time and banner before
 * every test. Timed behaviour is stepped with the main looper's clock through idle and idleFor;
 * Thread.sleep is used where real time must pass.
 */
package com.solnevik.advert;

import static com.solnevik.Received.by;
import static com.solnevik.Received.count;
import static com.solnevik.Received.game;
import static com.solnevik.Received.idle;
import static com.solnevik.Received.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;
import com.solnevik.advert.callback.BannerAdListener;
import com.solnevik.advert.callback.InterstitialAdListener;
import com.solnevik.advert.callback.RewardedAdListener;
import com.solnevik.core.SolneVikSdk;
import com.solnevik.core.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SolneVikAdManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolneVikSdk.init(activity);
        // With no remote config file, only the IDs passed to initUnityAdSdk apply.
        System.clearProperty(FirebaseRemoteConfig.FILE_PROPERTY);
        // Restores 120 s, the period that rewardedIdFormsAndTheAutoLoadLoop's timings assume;
        // otherwise a test that lowers it would change the next one.
        SolneVikAdManager.setRepeatTime(120);
        // Removes any banner an earlier test left, so that banner() finds only this test's view.
        SolneVikAdManager.destroyMopubView();
        idle();
    }

    /** The game's start with two units of each kind, named after the test. */
    private void start(String name) {
        // For example, start("init") gives init-banner1, init-banner2, init-inter1, init-inter2,
        // init-video1 and init-video2.
        SolneVikAdManager.initUnityAdSdk(activity, "{\"bannerIds\":[\"" + name + "-banner1\",\"" + name + "-banner2\"],"
                + "\"interstIds\":[\"" + name + "-inter1\",\"" + name + "-inter2\"],"
                + "\"videoIds\":[\"" + name + "-video1\",\"" + name + "-video2\"]}");
        idle();
    }

    /**
     * Returns the first MoPubView among the content view's direct children, or null when no banner
     * has been added.
     */
    private MoPubView banner() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof MoPubView) {
                return (MoPubView) content.getChildAt(i);
            }
        }
        return null;
    }

    @Test
    public void initPreloadsTheInterstitialAndEveryRewardedUnit() {
        start("init");

        assertTrue(game("onInterstitialLoaded", ""));
        // Only one interstitial is preloaded, but each rewarded unit is, hence exactly 2 rewarded
        // successes.
        assertEquals(2, count("Unity", "onRewardedVideoLoadSuccess"));
        // Matches a prefix because the test does not fix which interstitial unit is preloaded.
        assertTrue(by("AppsFlyer", "trackEvent onInterstitialLoaded {adUnitId=init-inter"));
        assertTrue(by("AppsFlyer", "trackEvent onRewardedVideoLoadSuccess {adUnitId=init-video1"));
        assertTrue(by("Umeng", "onEvent onRewardedVideoLoadSuccess {adUnitId=init-video2"));
    }

    @Test
    public void brokenOrEmptyJsonIsLoggedAndKeepsTheLists() {
        start("kept");

        // Truncated JSON and then an empty string: each logs the JSON error once, for a count of
        // 2, and neither clears the lists from the first start.
        SolneVikAdManager.initUnityAdSdk(activity, "{\"videoIds\":");
        idle();
        SolneVikAdManager.initUnityAdSdk(activity, "");
        idle();
        SolneVikAdManager.showRewardedVideoAd();
        idle();

        assertEquals(2, count("SolneVikAdManager", "广告ID的json字符串错误"));
        // The show still uses kept-video1, which proves the first start's lists survived.
        assertTrue(by("AppsFlyer", "trackEvent onRewardedVideoStarted {adUnitId=kept-video1"));
    }

    @Test
    public void remoteConfigReplacesTheListsAndTimings() throws Exception {
        File config = File.createTempFile("remote", ".properties");
        // The config has mopubIds without interstIds, refreshTime=60000 and maxValidateTime=1;
        // idleFor(60_000) below matches one refresh period.
        Files.write(config.toPath(), ("mopubIds={\"bannerIds\":[\"remote-banner1\",\"remote-banner2\"],\"videoIds\":[\"remote-video1\",\"remote-video2\"]}\n"
                + "refreshTime=60000\nmaxValidateTime=1\n").getBytes());
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.getPath());
        start("local");

        SolneVikAdManager.loadAndShowBannerAd(5, 90);
        SolneVikAdManager.showRewardedVideoAd();
        idle();
        // Remote IDs win over the local lists from start("local") for banner and video alike.
        assertTrue(banner().getAdUnitId().startsWith("remote-banner"));
        assertTrue(by("AppsFlyer", "trackEvent onRewardedVideoStarted {adUnitId=remote-video1"));

        // Real time, not looper time, has to pass here so that the cached video is older than
        // maxValidateTime=1.
        Thread.sleep(5);
        ShadowLog.clear();
        idleFor(60_000);
        // One pass after refreshTime; past maxValidateTime it reloads the cached unit too.
        assertTrue(by("MoPub", "loadRewardedVideo remote-video1"));
        assertTrue(by("MoPub", "loadRewardedVideo remote-video2"));
    }

    @Test
    public void remoteConfigWithFewerIdsRestartsTheRotation() throws Exception {
        start("many");
        SolneVikAdManager.loadAndShowBannerAd(5, 90);
        idle();

        File config = File.createTempFile("remote", ".properties");
        Files.write(config.toPath(), "mopubIds={\"bannerIds\":[\"few-banner\"],\"interstIds\":[\"few-inter\"]}\n".getBytes());
        System.setProperty(FirebaseRemoteConfig.FILE_PROPERTY, config.getPath());
        // A re-init with empty local JSON still reads the remote config, whose single banner and
        // interstitial IDs replace the two-unit lists.
        SolneVikAdManager.initUnityAdSdk(activity, "");
        idle();
        // The rotation restarts on the shorter list, so the next banner is few-banner and not an
        // index past its end.
        SolneVikAdManager.loadAndShowBannerAd(5, 90);
        idle();
        assertEquals("few-banner", banner().getAdUnitId());
        assertTrue(by("MoPub", "load interstitial few-inter"));
    }

    @Test
    public void bannerIsPlacedRotatedHiddenAndReplaced() {
        start("banner");

        // Position 5 gives bottom centre, and height 90 becomes the view's minimum height.
        SolneVikAdManager.loadAndShowBannerAd(5, 90);
        idle();
        MoPubView view = banner();
        String firstUnit = view.getAdUnitId();
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        assertEquals(90, view.getMinimumHeight());
        assertTrue(game("onBannerLoaded", ""));

        // A second call reuses the same view but switches it to the other banner unit.
        SolneVikAdManager.loadAndShowBannerAd(0, 50);
        idle();
        assertSame(view, banner());
        assertNotEquals(firstUnit, view.getAdUnitId());
        assertTrue(view.getAdUnitId().startsWith("banner-banner"));

        // Hiding only sets the view to GONE; it stays in the layout, so it can be shown again.
        SolneVikAdManager.hideBannerAd();
        idle();
        assertEquals(View.GONE, view.getVisibility());

        SolneVikAdManager.destroyMopubView();
        // After destroyMopubView the next call creates a fresh, visible view, and position 0
        // places it top start.
        SolneVikAdManager.loadAndShowBannerAd(0, 50);
        idle();
        assertNotEquals(view, banner());
        assertEquals(View.VISIBLE, banner().getVisibility());
        assertEquals(Gravity.START | Gravity.TOP, ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
    }

    @Test
    public void bannerPositionAndHeightMapping() {
        start("place");
        // The position index selects the gravity: 0 to 2 are top start, centre and end, 3 is
        // centre, 4 to 6 are bottom start, centre and end, and 7 leaves gravity unspecified.
        int[] gravities = {Gravity.START | Gravity.TOP, Gravity.CENTER_HORIZONTAL | Gravity.TOP, Gravity.END | Gravity.TOP,
                Gravity.CENTER, Gravity.START | Gravity.BOTTOM, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM,
                Gravity.END | Gravity.BOTTOM, FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY};
        int[] heights = {50, 90, 250, 280, 60, 50, 90, 250};
        // Heights 50, 90, 250 and 280 pass through unchanged; index 4 asks for 60 and shows 50.
        int[] shownHeights = {50, 90, 250, 280, 50, 50, 90, 250};
        for (int position = 0; position < gravities.length; position++) {
            // Destroys the view each round, so every position is applied to a newly created view.
            SolneVikAdManager.destroyMopubView();
            SolneVikAdManager.loadAndShowBannerAd(position, heights[position]);
            idle();
            assertEquals(gravities[position], ((FrameLayout.LayoutParams) banner().getLayoutParams()).gravity);
            assertEquals(shownHeights[position], banner().getMinimumHeight());
        }
    }

    @Test
    public void interstitialIsShownThenTheNextUnitPreloads() {
        start("inter");
        // Clears init's preload lines so that the load count below sees only loads after this
        // point.
        ShadowLog.clear();

        SolneVikAdManager.showInterstitialAd();
        idle();
        assertTrue(game("onInterstitialShown", ""));
        assertTrue(game("onInterstitialDismissed", ""));
        assertTrue(by("AppsFlyer", "trackEvent onInterstitialDismissed {adUnitId=inter-inter"));
        assertTrue(game("onInterstitialLoaded", ""));
        // init preloaded one unit and the dismissal preloads the other
        assertEquals(1, count("MoPub", "load interstitial inter-inter1") + count("MoPub", "load interstitial inter-inter2"));

        // After destroyInterstitial nothing is loaded, so showing starts a load instead of
        // reporting onInterstitialShown.
        SolneVikAdManager.destroyInterstitial();
        idle();
        ShadowLog.clear();
        SolneVikAdManager.showInterstitialAd();
        idle();
        assertFalse(game("onInterstitialShown", ""));
        assertTrue(by("MoPub", "load interstitial inter-inter"));
    }

    @Test
    public void rewardedVideoIsReportedShownAndReloaded() throws Exception {
        start("video");

        Thread.sleep(1100);
        // hasRewardedVideo also sends the game a JSON map from each unit ID to its availability,
        // as the next check shows.
        assertTrue(SolneVikAdManager.hasRewardedVideo());
        assertTrue(game("hasRewardedVideo", "{\"video-video1\":true,\"video-video2\":true}"));

        SolneVikAdManager.showRewardedVideoAd();
        idle();
        assertTrue(game("onRewardedVideoStarted", ""));
        assertTrue(game("onRewardedVideoCompleted", ""));
        assertTrue(game("onRewardedVideoClosed", ""));
        // The completed event is tracked with sourceId rather than adUnitId.
        assertTrue(by("AppsFlyer", "trackEvent onRewardedVideoCompleted {", "sourceId=video-video1"));
        // Showing uses up the cached video, so that unit is no longer available.
        assertFalse(SolneVikAdManager.hasRewardedVideo("video-video1"));

        ShadowLog.clear();
        // The reload after closing waits 5000 ms of looper time: there is no load at 4900 ms and a
        // load by 5000 ms.
        idleFor(4_900);
        assertFalse(by("MoPub", "loadRewardedVideo"));
        idleFor(100);
        assertTrue(by("MoPub", "loadRewardedVideo"));
    }

    @Test
    public void rewardedIdFormsAndTheAutoLoadLoop() {
        start("loop");

        // The one-argument form shows the named unit. Passing a unit ID to loadRewardedVideoAd
        // reloads just that unit, and the no-argument form reloaded loop-video1 after it was
        // shown.
        SolneVikAdManager.showRewardedVideoAd("loop-video2");
        idle();
        assertTrue(by("AppsFlyer", "trackEvent onRewardedVideoStarted {adUnitId=loop-video2"));
        assertFalse(SolneVikAdManager.hasRewardedVideo("loop-video2"));
        SolneVikAdManager.loadRewardedVideoAd("loop-video2");
        idle();
        assertTrue(SolneVikAdManager.hasRewardedVideo("loop-video2"));

        SolneVikAdManager.showRewardedVideoAd("loop-video1");
        idle();
        SolneVikAdManager.loadRewardedVideoAd();
        idle();
        assertTrue(SolneVikAdManager.hasRewardedVideo("loop-video1"));

        // the loop's pending pass comes after the old repeatTime, later ones after the new
        SolneVikAdManager.setRepeatTime(10);
        ShadowLog.clear();
        // 119000 ms is just short of the old 120 s period, so no pass yet; the next 1000 ms
        // reaches it, and each 10000 ms after that adds one pass.
        idleFor(119_000);
        assertFalse(by("SolneVikAdManager", "开始自动缓存视频广告"));
        idleFor(1_000);
        assertEquals(1, count("SolneVikAdManager", "开始自动缓存视频广告"));
        idleFor(10_000);
        assertEquals(2, count("SolneVikAdManager", "开始自动缓存视频广告"));
    }

    @Test
    public void javaListenersHearTheCallbacks() {
        List<String> heard = new ArrayList<>();
        Recorder recorder = new Recorder(heard);
        // Listeners are set before start so that init's preloads reach them too; the banner
        // listener is set on the instance, the other two statically.
        SolneVikAdManager.getInstance().setBannerAdListener(recorder);
        SolneVikAdManager.setInterstitialAdListener(recorder);
        SolneVikAdManager.setRewardedAdListener(recorder);
        start("listen");

        SolneVikAdManager.loadAndShowBannerAd(1, 50);
        SolneVikAdManager.showInterstitialAd();
        SolneVikAdManager.showRewardedVideoAd();
        // An unknown unit ID gives the listener onRewardedVideoLoadFailure with
        // VIDEO_NOT_AVAILABLE and gives the game onRewardedVideoPlaybackError.
        SolneVikAdManager.showRewardedVideoAd("listen-none");
        idle();
        // Clicking the banner view must produce onBannerClicked.
        banner().performClick();

        assertTrue(heard.containsAll(List.of("onBannerLoaded", "onBannerClicked", "onInterstitialLoaded", "onInterstitialShown",
                "onInterstitialDismissed", "onRewardedVideoLoadSuccess", "onRewardedVideoStarted",
                "onRewardedVideoCompleted", "onRewardedVideoClosed", "onRewardedVideoLoadFailure VIDEO_NOT_AVAILABLE")));
        assertTrue(game("onRewardedVideoPlaybackError", "VIDEO_NOT_AVAILABLE"));
    }

    @Test
    public void impressionsReachTheGameAndStatisticsWithNormalId() {
        start("imp");

        SolneVikAdManager.showRewardedVideoAd();
        idle();
        // The game receives the impression JSON with its raw id field, while statistics receive
        // that value as normal_id and never as a bare id key.
        assertTrue(by("Unity", "PottingMobile.ImpressionData({\"adunit_id\":\"imp-video1\",\"id\":\""));
        assertTrue(by("AppsFlyer", "trackEvent ImpressionData {adunit_id=imp-video1", "network_name=Marketplace, normal_id="));
        assertFalse(by("AppsFlyer", "trackEvent ImpressionData", " id="));

        // With BYTE_DANCE_APP_ID stored, an impression built with custom_native reports that app
        // ID as network_placement_id.
        SPUtils.getInstance().put("BYTE_DANCE_APP_ID", "app-7");
        // Sends an impression directly, without showing any ad.
        ImpressionsEmitter.send("imp-native", new ImpressionData("imp-native", "custom_native"));
        assertTrue(by("AppsFlyer", "trackEvent ImpressionData {adunit_id=imp-native", "network_placement_id=app-7"));
    }

    @Test
    public void lifecycleReachesTheAdSdkAndUmengAndLogsCanBeTurnedOff() {
        start("life");
        ShadowLog.clear();

        // Each lifecycle call must reach MoPub with this activity; resume and pause must also
        // reach Umeng.
        SolneVikAdManager.onMopubCreate();
        SolneVikAdManager.onMopubStart();
        SolneVikAdManager.onMopubResume();
        SolneVikAdManager.onMopubPause();
        SolneVikAdManager.onMopubStop();
        SolneVikAdManager.onMopubRestart();
        SolneVikAdManager.onMopubBackPressed();
        SolneVikAdManager.onMopubDestroy();
        for (String call : new String[]{"onCreate", "onStart", "onResume", "onPause", "onStop", "onRestart", "onBackPressed", "onDestroy"}) {
            assertTrue(call, by("MoPub", call + " " + activity));
        }
        assertTrue(by("Umeng", "onResume"));
        assertTrue(by("Umeng", "onPause"));

        // The same null-activity refusal runs twice: with logging off it leaves no line, and after
        // logging is turned back on it is logged.
        SolneVikAdManager.setLogEnable(false);
        SolneVikAdManager.initUnityAdSdk(null, "");
        assertFalse(by("SolneVikAdManager", "activity 不能为空"));
        SolneVikAdManager.setLogEnable(true);
        SolneVikAdManager.initUnityAdSdk(null, "");
        assertTrue(by("SolneVikAdManager", "activity 不能为空"));
    }

    /**
     * Adds each callback's name, with the error code for failures, to the shared list that the
     * test checks.
     */
    private static class Recorder implements BannerAdListener, InterstitialAdListener, RewardedAdListener {

        private final List<String> heard;

        Recorder(List<String> heard) {
            this.heard = heard;
        }

        public void onBannerLoaded() { heard.add("onBannerLoaded"); }
        public void onBannerFailed(String errorCode) { heard.add("onBannerFailed " + errorCode); }
        public void onBannerClicked() { heard.add("onBannerClicked"); }
        public void onInterstitialLoaded() { heard.add("onInterstitialLoaded"); }
        public void onInterstitialFailed(String errorCode) { heard.add("onInterstitialFailed " + errorCode); }
        public void onInterstitialShown() { heard.add("onInterstitialShown"); }
        public void onInterstitialClicked() { heard.add("onInterstitialClicked"); }
        public void onInterstitialDismissed() { heard.add("onInterstitialDismissed"); }
        public void onRewardedVideoLoadSuccess() { heard.add("onRewardedVideoLoadSuccess"); }
        public void onRewardedVideoLoadFailure(String errorCode) { heard.add("onRewardedVideoLoadFailure " + errorCode); }
        public void onRewardedVideoStarted() { heard.add("onRewardedVideoStarted"); }
        public void onRewardedVideoClicked() { heard.add("onRewardedVideoClicked"); }
        public void onRewardedVideoClosed() { heard.add("onRewardedVideoClosed"); }
        public void onRewardedVideoCompleted() { heard.add("onRewardedVideoCompleted"); }
    }
}
