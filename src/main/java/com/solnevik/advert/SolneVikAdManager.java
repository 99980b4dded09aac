/*
 * Wraps the MoPub ad SDK in static methods that a Unity game calls to show banners, interstitials
 * and rewarded videos. initUnityAdSdk stores the activity and parses ad unit id lists from JSON on
 * the main thread, then starts MoPub. When MoPub finishes starting, its callback registers the
 * rewarded video and impression listeners and runs autoLoad. autoLoad fetches Firebase remote
 * config, preloads an interstitial and starts a repeating rewarded video cache loop. Ad callbacks
 * generally forward each event three ways: a message to the Unity object "PottingMobile", a
 * statistics event carrying the ad unit id as JSON, and an optional Java listener. All state lives
 * in static fields, so the load and show methods return early until an activity is set and the SDK
 * reports it is initialized.
 */
package com.solnevik.advert;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideoManager;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubView;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;
import com.umeng.analytics.MobclickAgent;
import com.solnevik.advert.bean.FireBaseConfigAdsBean;
import com.solnevik.advert.callback.BannerAdListener;
import com.solnevik.advert.callback.InterstitialAdListener;
import com.solnevik.advert.callback.RewardedAdListener;
import com.solnevik.core.Constants;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.core.utils.SPUtils;
import com.solnevik.statistics.R;
import com.solnevik.statistics.StatisticsManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class SolneVikAdManager {

    private static final String TAG = "SolneVikAdManager";

    /**
     * Set by initUnityAdSdk. Every load and show method and every lifecycle forwarder except
     * onMopubBackPressed returns early while this is null. The banner is added to this activity's
     * content view, and interstitials are created with it.
     */
    public static Activity mActivity;

    /**
     * Created by the first loadAndShowBannerAd and reused by later calls, so its screen position
     * is fixed when it is created. destroyMopubView sets it back to null, and the next banner call
     * then builds a new view that can take a new position.
     */
    private static MoPubView moPubView;

    /**
     * Only one interstitial is held at a time. loadInterstitialAd destroys the previous one before
     * replacing this reference, and showInterstitialAd shows it only when isReady() is true.
     */
    private static MoPubInterstitial mMoPubInterstitial;

    /**
     * Created in autoLoad with the looper of the thread running autoLoad; it drives the repeating
     * rewarded video cache loop.
     */
    private static Handler mHandler;

    /**
     * Loop body that reposts itself after each run. The delay is read from repeatTime at that
     * moment, so a changed interval applies from the next post.
     */
    private static Runnable runnable;

    /**
     * Time of the last rewarded video load request made by autoLoadRewardedVideoAd. Once it is
     * more than maxValidateTime in the past, the next pass reloads every unit, even cached ones.
     */
    private static long localTime = System.currentTimeMillis();

    private static long overTime = 30000L;

    /**
     * Milliseconds between cache loop runs; 120000 is two minutes. setRepeatTime replaces it with
     * a value given in seconds, and remote config "refreshTime" replaces it with a value taken as
     * milliseconds.
     */
    private static long repeatTime = 120000L;

    /**
     * Optional Java callbacks. While one is null, its events still reach Unity and the statistics
     * manager.
     */
    private static BannerAdListener mBannerAdListener;

    private static InterstitialAdListener mInterstitialAdListener;

    private static RewardedAdListener mRewardedAdListener;

    /**
     * Ad unit id lists stay null until the init JSON or remote config supplies a non-empty array
     * for them.
     */
    private static List<String> bannerAdUnits;

    private static List<String> interstitialAdUnits;

    private static List<String> rewardedVideoAdUnits;

    private static SolneVikAdManager instance = null;

    /**
     * Next banner unit to use. Both list replacement paths reset it to 0, and it wraps at the list
     * size, so it stays a valid index.
     */
    private static int bannerIndex = 0;

    /**
     * Same rotation rule as bannerIndex, applied to interstitialAdUnits.
     */
    private static int interstitialIndex = 0;

    /**
     * Time of the last "hasRewardedVideo" message sent to Unity. It limits those messages to one
     * per second.
     */
    private static long hasVideoLocalTime = System.currentTimeMillis();

    /**
     * 20 * 60 * 1000 = 1200000 ms, which is 20 minutes. Remote config "maxValidateTime" can
     * replace it, and a value of 0 or less falls back to this default.
     */
    private static long maxValidateTime = 20 * 60 * 1000L;

    /**
     * Builds a new main-looper handler on each call. The banner, interstitial and show work posted
     * through it therefore runs on the UI thread, whatever thread the caller is on.
     */
    private static Handler getMainHandler(){
        return new Handler(Looper.getMainLooper());
    }

    /**
     * 设置LOG日志是否打印，发布时需要设置为false
     * @param isLog
     */
    public static void setLogEnable(boolean isLog) {
        LogUtils.setLogEnable(isLog);
    }

    /**
     * 初始化SDK
     *
     * @param context
     */

    public static void initUnityAdSdk(Activity context,String jsonAds) {
        // A null activity stops initialization before anything is stored or posted.
        if (context == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        // The activity is stored before the post, so the lifecycle forwarders can use it even
        // before SDK init runs.
        mActivity = context;

        // Parsing, Firebase init and MoPub init all run later on the main thread, not inside this
        // call.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Firebase is set up before autoLoad checks FirebaseApp.getApps. Without an app,
                // the remote config fetch would be skipped.
                FirebaseApp.initializeApp(context);

                try {
                    // Gson returns null for a null jsonAds, and the null check on the next line
                    // then throws; malformed JSON also throws. Both are caught below, the lists
                    // keep their previous contents, and SDK init still runs.
                    FireBaseConfigAdsBean firebaseBean = new Gson().fromJson(jsonAds, FireBaseConfigAdsBean.class);

                    //解析出来，进行赋值

                    if (firebaseBean.getBannerIds() != null && !firebaseBean.getBannerIds().isEmpty()) {
                        // A list is replaced only when the JSON supplies a non-empty one. An empty
                        // or missing array keeps the previous list. A new list's rotation starts
                        // at its first id.
                        bannerAdUnits = new ArrayList<>();
                        bannerAdUnits.addAll(firebaseBean.getBannerIds());
                        bannerIndex = 0;
                    }

                    // The interstitial list follows the same replacement rule as the banner list,
                    // and its rotation restarts at index 0.
                    if (firebaseBean.getInterstIds() != null && !firebaseBean.getInterstIds().isEmpty()) {
                        interstitialAdUnits = new ArrayList<>();
                        interstitialAdUnits.addAll(firebaseBean.getInterstIds());
                        interstitialIndex = 0;
                    }

                    // The video list has no rotation index. The cache loop and showRewardedVideoAd
                    // walk the whole list each time.
                    if (firebaseBean.getVideoIds() != null && !firebaseBean.getVideoIds().isEmpty()) {
                        rewardedVideoAdUnits = new ArrayList<>();
                        rewardedVideoAdUnits.addAll(firebaseBean.getVideoIds());
                    }
                } catch (Exception e) {
                    // A parse failure only logs. Execution falls through to the SDK init below,
                    // using whatever lists were already set.
                    e.printStackTrace();
                    LogUtils.e(TAG, "广告ID的json字符串错误");
                }

                // Picks the first id of the first non-empty list, checked in banner, interstitial,
                // video order. sdkInit does not use this id; a closed rewarded video reloads its
                // own unit. It gets an empty string when all lists are empty.
                if(bannerAdUnits != null && !bannerAdUnits.isEmpty()){
                    sdkInit(context,bannerAdUnits.get(0));
                }else if(interstitialAdUnits != null && !interstitialAdUnits.isEmpty()){
                    sdkInit(context,interstitialAdUnits.get(0));
                }else if(rewardedVideoAdUnits != null && !rewardedVideoAdUnits.isEmpty()){
                    sdkInit(context,rewardedVideoAdUnits.get(0));
                }else {
                    sdkInit(context, "");
                }
            }
        });

    }

    /**
     * Starts MoPub. Everything that needs a started SDK (the rewarded listener, autoLoad and the
     * impression listener) is registered inside the completion callback.
     */
    private static void sdkInit(Activity mContext, String adUnitID) {

        if (mContext == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        // In debug builds the SDK is configured to log at DEBUG level.
        final SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder("YOUR_MOPUB_AD_UNIT_ID");
        if (Constants.isDebug) {
            configBuilder.withLogLevel(MoPubLog.LogLevel.DEBUG);
        }

        // initializeSdk returns at once, and onInitializationFinished runs once the SDK reports it
        // has finished starting.
        MoPub.initializeSdk(mContext, configBuilder.build(), new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                LogUtils.d(TAG, "SDK initialized");
                //检查FaceBook sdk是否已初始化
                if (AudienceNetworkAds.isInitialized(mContext)) {
                    LogUtils.d(TAG, "FaceBook Ad SDK initialized");
                }
                // One global rewarded video listener serves every video unit. Each sdkInit call
                // replaces it.
                MoPubRewardedVideos.setRewardedVideoListener(new MoPubRewardedVideoListener() {
                    @Override
                    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                        //视频广告加载成功回调
                        UnityPlayerBridge.sendMsg("PottingMobile", "onRewardedVideoLoadSuccess", "");
                        // Builds {"adUnitId":"<id>"} by string concatenation. The same shape is
                        // used by the rewarded, banner and interstitial statistics events below,
                        // except the completion event.
                        String params = "{" +
                                "\"adUnitId\":\"" + adUnitId + "\"" +
                                "}";
                        StatisticsManager.customEvent("onRewardedVideoLoadSuccess", params);
                        if (null != mRewardedAdListener) {
                            mRewardedAdListener.onRewardedVideoLoadSuccess();
                        }
                        LogUtils.d("onRewardedVideoLoadSuccess", adUnitId);
                    }

                    @Override
                    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                        //视频广告加载失败回调
                        Log.d(TAG, "onRewardedVideoLoadFailure" + errorCode);
                        // Unity receives the enum's name(), while the Java listener receives
                        // toString(). These can differ for an enum that overrides toString.
                        UnityPlayerBridge.sendMsg("PottingMobile", "onRewardedVideoLoadFailure", errorCode.name());
                        String params = "{" +
                                "\"adUnitId\":\"" + adUnitId + "\"" +
                                "}";
                        StatisticsManager.customEvent("onRewardedVideoLoadFailure", params);
                        if (null != mRewardedAdListener) {
                            mRewardedAdListener.onRewardedVideoLoadFailure(errorCode.toString());
                        }
                    }

                    @Override
                    public void onRewardedVideoStarted(@NonNull String adUnitId) {
                        //视频开始播放回调
                        UnityPlayerBridge.sendMsg("PottingMobile", "onRewardedVideoStarted", "");
                        String params = "{" +
                                "\"adUnitId\":\"" + adUnitId + "\"" +
                                "}";
                        StatisticsManager.customEvent("onRewardedVideoStarted", params);
                        if (null != mRewardedAdListener) {
                            mRewardedAdListener.onRewardedVideoStarted();
                        }
                    }

                    @Override
                    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                        //视频播放失败回调
                        UnityPlayerBridge.sendMsg("PottingMobile", "onRewardedVideoPlaybackError", errorCode.toString());
                        String params = "{" +
                                "\"adUnitId\":\"" + adUnitId + "\"" +
                                "}";
                        StatisticsManager.customEvent("onRewardedVideoPlaybackError", params);
                        if (null != mRewardedAdListener) {
                            // A playback error reaches the Java listener through its load-failure
                            // method, so listeners cannot tell a failed load from a failed
                            // playback.
                            mRewardedAdListener.onRewardedVideoLoadFailure(errorCode.toString());
                        }
                    }

                    @Override
                    public void onRewardedVideoClicked(@NonNull String adUnitId) {
                        //视频广告点击回调
                        UnityPlayerBridge.sendMsg("PottingMobile", "onRewardedVideoClicked", "");
                        String params = "{" +
                                "\"adUnitId\":\"" + adUnitId + "\"" +
                                "}";
                        StatisticsManager.customEvent("onRewardedVideoClicked", params);
                        if (null != mRewardedAdListener) {
                            mRewardedAdListener.onRewardedVideoClicked();
                        }
                    }

                    @Override
                    public void onRewardedVideoClosed(@NonNull String adUnitId) {
                        //视频广告关闭回调
                        UnityPlayerBridge.sendMsg("PottingMobile", "onRewardedVideoClosed", "");
                        String params = "{" +
                                "\"adUnitId\":\"" + adUnitId + "\"" +
                                "}";
                        StatisticsManager.customEvent("onRewardedVideoClosed", params);
                        if (null != mRewardedAdListener) {
                            mRewardedAdListener.onRewardedVideoClosed();
                        }
                        //视频关闭后，延迟加载新的视频广告
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                MoPubRewardedVideos.loadRewardedVideo(adUnitId);
                            }
                        }, 5000);
                    }

                    @Override
                    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                        //视频广告完成回调
                        UnityPlayerBridge.sendMsg("PottingMobile", "onRewardedVideoCompleted", "");
                        LogUtils.d(adUnitIds.toString());
                        // The Set is copied into a List so items can be read by index; their order
                        // follows the Set's iteration. One id becomes sourceId. Two ids become
                        // sourceId then adUnitId. Any other count sends no statistics event, but
                        // Unity and the listener are still notified.
                        List<String> list = new ArrayList<>(adUnitIds);
                        if (list.size() == 1) {
                            String params = "{" +
                                    "\"sourceId\":\"" + list.get(0) + "\"" +
                                    "}";
                            StatisticsManager.customEvent("onRewardedVideoCompleted", params);
                        } else if (list.size() == 2) {
                            String params = "{" +
                                    "\"sourceId\": \"" + list.get(0) + "\"," +
                                    "\"adUnitId\": \"" + list.get(1) + "\"" +
                                    "}";
                            StatisticsManager.customEvent("onRewardedVideoCompleted", params);
                        }
                        if (null != mRewardedAdListener) {
                            mRewardedAdListener.onRewardedVideoCompleted();
                        }

                    }
                });

                // autoLoad runs only here, after MoPub has finished starting, so its
                // isSdkInitialized check passes.
                SolneVikAdManager.getInstance().autoLoad();


                //打印Ad回调信息
                ImpressionsEmitter.addListener(new ImpressionListener() {
                    @Override
                    public void onImpression(@NonNull String adUnitId, @Nullable ImpressionData impressionData) {
                        Log.i("ILRD", "impression for adUnitId= " + adUnitId);

                        if (impressionData == null) {
                            Log.w("ILRD", "impression data not available for adUnitId= " + adUnitId);
                        } else {
                            Log.d("ILRD", "impression data adUnitId= " + adUnitId + "data=\n" + impressionData.getJsonRepresentation().toString());
                            //回调展示数据给Unity
                            UnityPlayerBridge.sendMsg("PottingMobile", "ImpressionData", impressionData.getJsonRepresentation().toString());
                            JSONObject json = impressionData.getJsonRepresentation();
                            //ADX代码位ID与系统的广告ID区分

                            try {
                                // The "id" value is moved to the key "normal_id". If "id" or
                                // "network_name" is missing, getString throws, the rest of the
                                // block is skipped, and the event is still sent with the JSON as
                                // it stands at that point.
                                String mediationID = json.getString("id");
                                json.remove("id");
                                json.put("normal_id", mediationID);

                                String mediation = json.getString("network_name");

                                // For network "custom_native", the placement id is replaced by the
                                // value stored under preference key "BYTE_DANCE_APP_ID".
                                if ("custom_native".equals(mediation)) {
                                    String id = SPUtils.getInstance().getString("BYTE_DANCE_APP_ID");
                                    json.put("network_placement_id", id);
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            StatisticsManager.customEvent("ImpressionData", json.toString());
                        }
                    }
                });
            }
        });

        // Runs right after initializeSdk is started, without waiting for the callback.
        MoPubRewardedVideoManager.updateActivity(mActivity);
    }

    /**
     * Called once the SDK has finished starting. The remote config result arrives asynchronously,
     * so the preloads below use the lists from the init JSON, and updated lists only affect later
     * loads.
     */
    private void autoLoad() {

        // The remote config fetch is skipped when no FirebaseApp exists.
        if (FirebaseApp.getApps(mActivity).size() != 0) {
            getInstance().getFireBaseConfig(mActivity);
        }

        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        if (!MoPub.isSdkInitialized()) {
            return;
        }

        //预加载插屏广告
        if (interstitialAdUnits != null && !interstitialAdUnits.isEmpty()) {
            // Preloads one interstitial, so the first showInterstitialAd call can show it at once
            // when it is ready.
            loadInterstitialAd();
        } else {
            //adUnitId插屏广告详情Id为空
            LogUtils.e(TAG, mActivity.getString(R.string.no_interstitial));
        }
        //预加载视频广告
        if (rewardedVideoAdUnits != null && !rewardedVideoAdUnits.isEmpty()) {
            // Each autoLoad call builds a new handler and runnable and stores them in the static
            // fields.
            mHandler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    autoLoadRewardedVideoAd();
                    // The runnable reposts itself, so the loop keeps running. With the default
                    // 120000 ms, a load pass runs every two minutes; after setRepeatTime(60),
                    // every 60000 ms.
                    mHandler.postDelayed(runnable, repeatTime);
                }
            };
            // A delay of 0 runs the first load pass on the next turn of the looper.
            mHandler.postDelayed(runnable, 0);
        } else {
            //adUnitId视频广告详情Id为空
            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));

        }
    }

    /**
     * One cache pass over every video unit. It requests a load for each unit that has nothing
     * cached, or for every unit once the cache window has run out.
     */
    private void autoLoadRewardedVideoAd() {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        if (!MoPub.isSdkInitialized()) {
            LogUtils.e(TAG, mActivity.getString(R.string.mopub_sdk_not_init));
            return;
        }
        //判断是否存在视频广告详情adunit
        if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {
            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }

        LogUtils.d(TAG, "开始自动检查是否存在已经缓存好的视频广告");
        // Computed once before the loop. For example, a last request 25 minutes ago with the
        // default 20 minute window gives true, and every unit is reloaded.
        boolean isOver = System.currentTimeMillis() - localTime > maxValidateTime;

        LogUtils.d(TAG, "开始自动缓存视频广告");
        for (int i = 0; i < rewardedVideoAdUnits.size(); i++) {
            //没有可用的广告或已过有效期，加载广告
            if (!MoPubRewardedVideos.hasRewardedVideo(rewardedVideoAdUnits.get(i)) || isOver) {
                // The timestamp is refreshed on each request, which restarts the 20 minute window
                // from this pass.
                localTime = System.currentTimeMillis();
                MoPubRewardedVideos.loadRewardedVideo(rewardedVideoAdUnits.get(i));
            }
        }

    }


    /**
     * adPosition 0 to 6 maps to top-start, top-center, top-end, center, bottom-start,
     * bottom-center and bottom-end. Any other value leaves params.gravity at its default. size 50,
     * 90, 250 or 280 picks that height, and any other value falls back to HEIGHT_50.
     */
    public static void loadAndShowBannerAd(int adPosition, int size) {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        if (!MoPub.isSdkInitialized()) {
            LogUtils.e(TAG, "SDK未初始化");
            return;
        }

        if (bannerAdUnits == null || bannerAdUnits.isEmpty()) {
            LogUtils.e(TAG, "banner Id不能为空");
            return;
        }

        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Position only applies when the view is created. Later calls reuse the view where
                // it is, until destroyMopubView clears it.
                if (moPubView == null) {
                    moPubView = new MoPubView(mActivity);
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    if (adPosition == 0) {
                        params.gravity = Gravity.START | Gravity.TOP;
                    } else if (adPosition == 1) {
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    } else if (adPosition == 2) {
                        params.gravity = Gravity.END | Gravity.TOP;
                    } else if (adPosition == 3) {
                        params.gravity = Gravity.CENTER;
                    } else if (adPosition == 4) {
                        params.gravity = Gravity.START | Gravity.BOTTOM;
                    } else if (adPosition == 5) {
                        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    } else if (adPosition == 6) {
                        params.gravity = Gravity.END | Gravity.BOTTOM;
                    }
                    // addContentView lays the banner over the activity's existing content instead
                    // of replacing it.
                    mActivity.addContentView(moPubView, params);
                }

                // Makes the banner visible again after hideBannerAd set it to GONE.
                moPubView.setVisibility(View.VISIBLE);
                // The unit is taken before the index advances. With three ids, successive calls
                // use 0, 1, 2, 0, and so on.
                moPubView.setAdUnitId(bannerAdUnits.get(bannerIndex));
                if (size == 50) {
                    moPubView.loadAd(MoPubView.MoPubAdSize.HEIGHT_50);
                } else if (size == 90) {
                    moPubView.loadAd(MoPubView.MoPubAdSize.HEIGHT_90);
                } else if (size == 250) {
                    moPubView.loadAd(MoPubView.MoPubAdSize.HEIGHT_250);
                } else if (size == 280) {
                    moPubView.loadAd(MoPubView.MoPubAdSize.HEIGHT_280);
                } else {
                    moPubView.loadAd(MoPubView.MoPubAdSize.HEIGHT_50);
                }


                bannerIndex++;
                if (bannerIndex == bannerAdUnits.size()) {
                    bannerIndex = 0;
                }
                //设置横幅广告监听器
                moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
                    @Override
                    public void onBannerLoaded(MoPubView banner) {
                        UnityPlayerBridge.sendMsg("PottingMobile", "onBannerLoaded", "");
                        String params = "{" +
                                "\"adUnitId\":\"" + banner.getAdUnitId() + "\"" +
                                "}";
                        StatisticsManager.customEvent("onBannerLoaded", params);
                        if (null != mBannerAdListener) {
                            mBannerAdListener.onBannerLoaded();
                        }
                    }

                    @Override
                    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                        UnityPlayerBridge.sendMsg("PottingMobile", "onBannerFailed", errorCode.toString());
                        String params = "{" +
                                "\"adUnitId\":\"" + banner.getAdUnitId() + "\"" +
                                "}";
                        StatisticsManager.customEvent("onBannerFailed", params);
                        if (null != mBannerAdListener) {
                            mBannerAdListener.onBannerFailed(errorCode.toString());
                        }
                    }

                    @Override
                    public void onBannerClicked(MoPubView banner) {
                        UnityPlayerBridge.sendMsg("PottingMobile", "onBannerClicked", "");
                        String params = "{" +
                                "\"adUnitId\":\"" + banner.getAdUnitId() + "\"" +
                                "}";
                        StatisticsManager.customEvent("onBannerClicked", params);
                        if (null != mBannerAdListener) {
                            mBannerAdListener.onBannerClicked();
                        }
                    }

                    @Override
                    public void onBannerExpanded(MoPubView banner) {
                    }

                    @Override
                    public void onBannerCollapsed(MoPubView banner) {
                    }
                });

            }
        });
    }

    /**
     * GONE keeps the view and its ad. The next loadAndShowBannerAd makes it visible again and
     * loads a new ad.
     */
    public static void hideBannerAd() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (moPubView != null) {
                    moPubView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Runs on the main thread after any banner work already posted. A later banner call then
     * recreates the view.
     */
    public static void destroyMopubView() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (moPubView != null) {
                    moPubView.destroy();
                    moPubView = null;
                }
            }
        });
    }

    /**
     * Work is posted to the main thread. The early returns are silent, with no log, unlike the
     * show methods.
     */
    public static void loadInterstitialAd() {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        if (!MoPub.isSdkInitialized()) {
            return;
        }

        if (interstitialAdUnits == null || interstitialAdUnits.isEmpty()) {
            return;
        }

        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each call destroys the previous interstitial, builds a new one for the unit
                    // at interstitialIndex and replaces the static reference. The index then
                    // advances round-robin and wraps to 0 at the end of the list.
                    if (mMoPubInterstitial != null) {
                        mMoPubInterstitial.destroy();
                    }
                    mMoPubInterstitial = new MoPubInterstitial(mActivity, interstitialAdUnits.get(interstitialIndex));
                    // The unit id is stored as the keywords, and each callback below reads it back
                    // with getKeywords to report which unit fired.
                    mMoPubInterstitial.setKeywords(interstitialAdUnits.get(interstitialIndex));
                    mMoPubInterstitial.load();
                    interstitialIndex++;
                    if (interstitialIndex == interstitialAdUnits.size()) {
                        interstitialIndex = 0;
                    }

                    mMoPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                        @Override
                        public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                            //插屏广告加载成功回调
                            UnityPlayerBridge.sendMsg("PottingMobile", "onInterstitialLoaded", "");
                            String params = "{" +
                                    "\"adUnitId\":\"" + interstitial.getKeywords() + "\"" +
                                    "}";
                            StatisticsManager.customEvent("onInterstitialLoaded", params);
                            if (null != mInterstitialAdListener) {
                                mInterstitialAdListener.onInterstitialLoaded();
                            }
                        }

                        @Override
                        public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                            //插屏广告加载失败回调
                            UnityPlayerBridge.sendMsg("PottingMobile", "onInterstitialFailed", errorCode.toString());
                            String params = "{" +
                                    "\"adUnitId\":\"" + interstitial.getKeywords() + "\"" +
                                    "}";
                            StatisticsManager.customEvent("onInterstitialFailed", params);
                            if (null != mInterstitialAdListener) {
                                mInterstitialAdListener.onInterstitialFailed(errorCode.toString());
                            }
                        }

                        @Override
                        public void onInterstitialShown(MoPubInterstitial interstitial) {
                            //插屏广告展示回调
                            UnityPlayerBridge.sendMsg("PottingMobile", "onInterstitialShown", "");
                            String params = "{" +
                                    "\"adUnitId\":\"" + interstitial.getKeywords() + "\"" +
                                    "}";
                            StatisticsManager.customEvent("onInterstitialShown", params);
                            if (null != mInterstitialAdListener) {
                                mInterstitialAdListener.onInterstitialShown();
                            }
                        }

                        @Override
                        public void onInterstitialClicked(MoPubInterstitial interstitial) {
                            //插屏广告点击回调
                            UnityPlayerBridge.sendMsg("PottingMobile", "onInterstitialClicked", "");
                            String params = "{" +
                                    "\"adUnitId\":\"" + interstitial.getKeywords() + "\"" +
                                    "}";
                            StatisticsManager.customEvent("onInterstitialClicked", params);
                            if (null != mInterstitialAdListener) {
                                mInterstitialAdListener.onInterstitialClicked();
                            }
                        }

                        @Override
                        public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                            //插屏广告关闭回调
                            UnityPlayerBridge.sendMsg("PottingMobile", "onInterstitialDismissed", "");
                            String params = "{" +
                                    "\"adUnitId\":\"" + interstitial.getKeywords() + "\"" +
                                    "}";
                            StatisticsManager.customEvent("onInterstitialDismissed", params);
                            if (null != mInterstitialAdListener) {
                                mInterstitialAdListener.onInterstitialDismissed();
                            }
                            // After a dismiss, the next unit in the rotation is loaded, so a later
                            // show finds one ready.
                            loadInterstitialAd();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    //通知加载插屏广告失败
                    UnityPlayerBridge.sendMsg("PottingMobile", "onInterstitialFailed", e.getMessage());
                    String params = "{" +
                            "\"adUnitId\":\"" + interstitialAdUnits.get(interstitialIndex) + "\"" +
                            "}";
                    StatisticsManager.customEvent("onInterstitialFailed", params);
                }

            }
        });
    }

    /**
     * When no interstitial is ready, this call starts a load instead of showing anything. The
     * caller can show after onInterstitialLoaded arrives.
     */
    public static void showInterstitialAd() {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        if (!MoPub.isSdkInitialized()) {
            LogUtils.e(TAG, mActivity.getString(R.string.mopub_sdk_not_init));
            return;
        }
        //判断是否存在插屏广告详情adunit
        if (interstitialAdUnits == null || interstitialAdUnits.isEmpty()) {

            LogUtils.e(TAG, mActivity.getString(R.string.no_interstitial));
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mMoPubInterstitial != null && mMoPubInterstitial.isReady()) {
                    //插屏广告展示
                    mMoPubInterstitial.show();
                } else {
                    //插屏广告不存在则加载
                    loadInterstitialAd();
                }
            }
        });
    }

    /**
     * Posted to the main thread, so it runs after any interstitial load already queued there.
     */
    public static void destroyInterstitial() {
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (mMoPubInterstitial != null) {
                    mMoPubInterstitial.destroy();
                    mMoPubInterstitial = null;
                }
            }
        });
    }

    /**
     * Queries MoPub directly, without the activity or initialization checks used by the other
     * methods.
     */
    public static boolean hasRewardedVideo(String adUnitId) {
        return MoPubRewardedVideos.hasRewardedVideo(adUnitId);
    }

    /**
     * Requests only the given id. The list check only requires that some video unit is configured;
     * it does not require that adUnitId is one of them.
     */
    public static void loadRewardedVideoAd(String adUnitId) {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        if (!MoPub.isSdkInitialized()) {
            LogUtils.e(TAG, mActivity.getString(R.string.mopub_sdk_not_init));
            return;
        }
        //判断是否存在视频广告详情adunit
        if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {

            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }

        MoPubRewardedVideos.loadRewardedVideo(adUnitId);
    }

    /**
     * Runs the same cache pass as the timed loop, right away.
     */
    public static void loadRewardedVideoAd() {
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        if (!MoPub.isSdkInitialized()) {
            LogUtils.e(TAG, mActivity.getString(R.string.mopub_sdk_not_init));
            return;
        }
        //判断是否存在视频广告详情adunit
        if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {

            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }
        getInstance().autoLoadRewardedVideoAd();
    }

    /**
     * Shows the given unit with no readiness check; the outcome arrives through the rewarded
     * listener callbacks.
     */
    public static void showRewardedVideoAd(String id) {
        LogUtils.d("播放视频---------------");
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        if (!MoPub.isSdkInitialized()) {
            LogUtils.e(TAG, mActivity.getString(R.string.mopub_sdk_not_init));
            return;
        }
        //判断是否存在视频广告详情adunit
        if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {

            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }

        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                MoPubRewardedVideos.showRewardedVideo(id);
            }
        });

    }

    /**
     * Walks the list in order and shows the first unit with a cached video, then stops. Each
     * unready unit before it gets a load request. With [A, B, C] and only B ready: A is requested,
     * B is shown, and C is left alone. If none is ready, every unit is requested and nothing is
     * shown.
     */
    public static void showRewardedVideoAd() {
        LogUtils.d("播放视频---------------");
        if (mActivity == null) {
            LogUtils.e(TAG, "activity 不能为空");
            return;
        }

        if (!MoPub.isSdkInitialized()) {
            LogUtils.e(TAG, mActivity.getString(R.string.mopub_sdk_not_init));
            return;
        }
        //判断是否存在视频广告详情adunit
        if (rewardedVideoAdUnits == null || rewardedVideoAdUnits.isEmpty()) {

            LogUtils.e(TAG, mActivity.getString(R.string.no_rewarded_video));
            return;
        }
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < rewardedVideoAdUnits.size(); i++) {
                    if (MoPubRewardedVideos.hasRewardedVideo(rewardedVideoAdUnits.get(i))) {
                        LogUtils.d("有视频--------------");
                        MoPubRewardedVideos.showRewardedVideo(rewardedVideoAdUnits.get(i));
                        LogUtils.d("有视频的时候正常播放---------------");
                        return;
                    } else {
                        LogUtils.d("无视频+++++++++++++++");
                        MoPubRewardedVideos.loadRewardedVideo(rewardedVideoAdUnits.get(i));
                    }
                }
            }
        });
    }

    //播放视频之前先检查是否可以播放
    public static boolean hasRewardedVideo() {

        // Readiness is checked without the activity or initialization checks used by the show
        // methods.
        if (null == rewardedVideoAdUnits || rewardedVideoAdUnits.isEmpty()) {
            return false;
        }

        // Maps each video unit id to whether MoPub has a video cached for it, for example
        // {"A":true,"B":false}.
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < rewardedVideoAdUnits.size(); i++) {
            if (MoPubRewardedVideos.hasRewardedVideo(rewardedVideoAdUnits.get(i))) {
                //有视频
                try {
                    jsonObject.put(rewardedVideoAdUnits.get(i), true);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                //无视频
                try {
                    jsonObject.put(rewardedVideoAdUnits.get(i), false);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        // Unity gets the readiness map at most once per second. A call made 400 ms after the last
        // send skips the message but still returns its result.
        if (System.currentTimeMillis() - hasVideoLocalTime > 1000L) {
            UnityPlayerBridge.sendMsg("PottingMobile", "hasRewardedVideo", jsonObject.toString());
            hasVideoLocalTime = System.currentTimeMillis();
        }


        // Readiness is queried again rather than read from the map, and the result is true when
        // any unit has a video cached.
        for (int i = 0; i < rewardedVideoAdUnits.size(); i++) {
            if (MoPubRewardedVideos.hasRewardedVideo(rewardedVideoAdUnits.get(i))) {
                return true;
            }
        }
        return false;
    }

    public static void setRewardedAdListener(RewardedAdListener listener) {
        mRewardedAdListener = listener;
    }

    /**
     * Unlike the other two setters, this one is an instance method, so it must be called through
     * getInstance().
     */
    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    public static void setInterstitialAdListener(InterstitialAdListener listener) {
        mInterstitialAdListener = listener;
    }

    /**
     * The lifecycle forwarders pass the stored activity to MoPub and do nothing while it is null.
     */
    public static void onMopubStart() {
        if (mActivity == null) {
            return;
        }
        MoPub.onStart(mActivity);
    }

    public static void onMopubResume() {
        if (mActivity == null) {
            return;
        }
        MoPub.onResume(mActivity);
        // Resume and pause are also passed to MobclickAgent analytics.
        MobclickAgent.onResume(mActivity);
    }

    public static void onMopubPause() {
        if (mActivity == null) {
            return;
        }
        MoPub.onPause(mActivity);
        MobclickAgent.onPause(mActivity);
    }

    public static void onMopubStop() {
        if (mActivity == null) {
            return;
        }
        MoPub.onStop(mActivity);
    }

    public static void onMopubRestart() {
        if (mActivity == null) {
            return;
        }
        MoPub.onRestart(mActivity);
    }

    public static void onMopubCreate() {
        if (mActivity == null) {
            return;
        }
        MoPub.onCreate(mActivity);
    }

    /**
     * MoPub's destroy is skipped without an activity, but the banner and interstitial are
     * destroyed in both cases. Both are posted to the main thread.
     */
    public static void onMopubDestroy() {
        if (mActivity != null) {
            MoPub.onDestroy(mActivity);
        }
        destroyMopubView();
        destroyInterstitial();
    }

    public static void onMopubBackPressed() {
        MoPub.onBackPressed(mActivity);
    }

    /**
     * Fetches and activates remote config. On success, "mopubIds" is parsed in the same JSON
     * format as initUnityAdSdk's input, followed by the two timing values.
     */
    private void getFireBaseConfig(Activity activity) {
        FirebaseRemoteConfig.getInstance().fetchAndActivate()
                .addOnCompleteListener(new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(@NonNull Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            LogUtils.d(TAG, "initFireBase success");


                            // getString returns a string even when the key is absent, so an absent
                            // key reaches Gson below.
                            String mopubId = FirebaseRemoteConfig.getInstance().getString("mopubIds");

                            try {
                                FireBaseConfigAdsBean firebaseBean = new Gson().fromJson(mopubId, FireBaseConfigAdsBean.class);

                                // When Gson yields null, this returns before the timing keys are
                                // read, so repeatTime and maxValidateTime keep their current
                                // values.
                                if (null == firebaseBean) {
                                    return;
                                }

                                if (firebaseBean.getBannerIds() != null && !firebaseBean.getBannerIds().isEmpty()) {
                                    if (bannerAdUnits == null) {
                                        bannerAdUnits = new ArrayList<>();
                                    }
                                    // Existing lists are cleared and refilled in place, and their
                                    // rotation starts again at the first id. A missing or empty
                                    // remote array keeps the current list.
                                    bannerAdUnits.clear();
                                    bannerAdUnits.addAll(firebaseBean.getBannerIds());
                                    bannerIndex = 0;
                                }

                                if (firebaseBean.getInterstIds() != null && !firebaseBean.getInterstIds().isEmpty()) {
                                    if (interstitialAdUnits == null) {
                                        interstitialAdUnits = new ArrayList<>();
                                    }
                                    interstitialAdUnits.clear();
                                    interstitialAdUnits.addAll(firebaseBean.getInterstIds());
                                    interstitialIndex = 0;
                                }

                                if (firebaseBean.getVideoIds() != null && !firebaseBean.getVideoIds().isEmpty()) {
                                    if (rewardedVideoAdUnits == null) {
                                        rewardedVideoAdUnits = new ArrayList<>();
                                    }
                                    rewardedVideoAdUnits.clear();
                                    rewardedVideoAdUnits.addAll(firebaseBean.getVideoIds());
                                }


                                // "refreshTime" is used as milliseconds, with no seconds
                                // conversion as in setRepeatTime. An absent key reads as 0, which
                                // falls back to 120000.
                                repeatTime = FirebaseRemoteConfig.getInstance().getLong("refreshTime");

                                if (repeatTime <= 0L) {
                                    repeatTime = 2 * 60 * 1000L;
                                }

                                // An absent or non-positive "maxValidateTime" falls back to
                                // 1200000 ms, which is 20 minutes.
                                maxValidateTime = FirebaseRemoteConfig.getInstance().getLong("maxValidateTime");

                                if (maxValidateTime <= 0L) {
                                    maxValidateTime = 20 * 60 * 1000L;
                                }

                                LogUtils.d(TAG, "FireBase返回的参数：" + repeatTime);
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtils.e(TAG, "FireBase配置异常,请按照相关规则配置！");
                            }

                        } else {
                            LogUtils.e(TAG, "initFireBase onFailure");
                        }
                    }
                });
    }


    /*
     * 刷新缓存时间
     * */
    public static void setRepeatTime(int repeatTime) {
        // Takes seconds: 120 becomes 120000 ms. A later remote config fetch overwrites this value.
        SolneVikAdManager.repeatTime = repeatTime * 1000L;
    }

    /**
     * 单例模式
     *
     * @return
     */
    public static SolneVikAdManager getInstance() {
        // Every call takes the class lock. The instance holds no state of its own; it is the route
        // to the private instance methods autoLoad, autoLoadRewardedVideoAd and getFireBaseConfig.
        synchronized (SolneVikAdManager.class) {
            if (instance == null) {
                instance = new SolneVikAdManager();
            }
        }
        return instance;
    }

}
