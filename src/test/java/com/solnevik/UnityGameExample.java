/*
 * Plays one scripted session under Robolectric. It starts the SDK, statistics and ads on a host
 * activity, drives banner, interstitial, rewarded video, level events and a local notification,
 * and then a Google sign-in through GoogleGameActivity. It asserts nothing: it prints the
 * scheduled alarm count and the log lines of selected tags as its result.
 */
package com.solnevik;

import static com.solnevik.Received.idle;
import static com.solnevik.Received.idleFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.solnevik.advert.SolneVikAdManager;
import com.solnevik.core.SolneVikSdk;
import com.solnevik.google.GoogleGameActivity;
import com.solnevik.google.GoogleGameManager;
import com.solnevik.notification.local.NotificationUtil;
import com.solnevik.statistics.StatisticsManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays a Unity game's part (the game is not here) under Robolectric, the Android host,
 * and prints what reached the game and each stand-in. Run it with `mvn -q test -Dtest=UnityGameExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityGameExample {

    @Test
    public void playTheGame() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // SolneVikSdk.init must come first, because preferences and notifications take their
        // context from this activity.
        SolneVikSdk.init(game);
        StatisticsManager.initStatistics(game.getApplication(), "facebook-app-id", "appsflyer-key", "umeng-key", "GooglePlay");
        SolneVikAdManager.initUnityAdSdk(game, "{\"bannerIds\":[\"banner-1\"],\"interstIds\":[\"interstitial-1\"],\"videoIds\":[\"video-1\",\"video-2\"]}");
        // Runs the main-looper tasks the ad init posted, so that init has finished before any ad
        // is requested.
        idle();

        SolneVikAdManager.loadAndShowBannerAd(5, 50);
        SolneVikAdManager.showInterstitialAd();
        SolneVikAdManager.showRewardedVideoAd();
        StatisticsManager.startLevel("1-1");
        StatisticsManager.finishLevel("1-1");
        NotificationUtil.SetLocalNotification(1, "Come back", "Your energy is full", 3600);
        // Moves the main looper's clock forward 5000 ms so that delayed tasks due in that window
        // run.
        idleFor(5000);

        GoogleGameActivity.loginGame(game, GoogleGameManager.getInstance());
        // The login call starts GoogleGameActivity; this builds the started intent into a real
        // activity so it can launch sign-in.
        GoogleGameActivity request = Robolectric.buildActivity(GoogleGameActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        ShadowActivity.IntentForResult signIn = shadowOf(request).getNextStartedActivityForResult();
        Activity hub = Robolectric.buildActivity(SignInHubActivity.class, signIn.intent).setup().get();
        // Hands the sign-in hub's result code and intent back to the request activity, as if the
        // user had finished signing in.
        shadowOf(request).receiveResult(signIn.intent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
        idle();

        AlarmManager alarmManager = (AlarmManager) game.getSystemService(Activity.ALARM_SERVICE);
        System.out.println("AlarmManager: " + shadowOf(alarmManager).getScheduledAlarms().size() + " local notification alarm(s) set");
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Only lines under these tags are printed; all other logs are skipped.
            if (item.tag.matches("Unity|MoPub|AppsFlyer|Umeng|Firebase|Facebook|GoogleSignIn|PlayGames")) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
    }
}
