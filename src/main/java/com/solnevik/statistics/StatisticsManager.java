/*
 * Sends each game or commerce event to up to four analytics SDKs (AppsFlyer, Umeng, Firebase and
 * Facebook) through static methods that share two logger fields and a few values kept in SPUtils.
 * initStatistics must run first. It sets the Facebook logger and the Firebase instance that the
 * private helpers check, and its AppsFlyer conversion callback stores the install channel under
 * CHANNEL. Each public reporter returns early when SolneVikSdk.mActivity is null; this check comes
 * after any UMGameAgent call. Otherwise it builds a String map for Umeng and an Object map for
 * AppsFlyer, then calls Facebook and Firebase helpers that build Bundles. Common parameters are
 * merged last, and reporters save their own event name as previous_eventid, so the next event
 * carries the name of the one before it.
 */
package com.solnevik.statistics;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.util.Consumer;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerInAppPurchaseValidatorListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.commonsdk.statistics.common.DeviceConfig;
import com.solnevik.core.UnityPlayerBridge;
import com.solnevik.core.SolneVikSdk;
import com.solnevik.core.utils.LogUtils;
import com.solnevik.core.utils.PackageUtils;
import com.solnevik.core.utils.SPUtils;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Every member is static, so all shared state lives in the two logger fields and in SPUtils rather
 * than in any instance.
 */
public class StatisticsManager {

    private static final String TAG = "PottingAndroid";


    /**
     * Singleton slot filled by getInstance; the object itself carries no state because the class
     * declares no instance fields.
     */
    private static volatile StatisticsManager instance;
    /**
     * Set only when initStatistics receives a non-empty Facebook id. While it is null, the
     * Facebook helpers either log an error or return silently, so those events are dropped.
     */
    private static AppEventsLogger appEventsLogger;
    /**
     * Assigned unconditionally in initStatistics. Every Firebase helper checks it for null and
     * logs an error instead of sending when init has not run.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Takes the class lock on every call, not just the first, so the object is created at most
     * once even when threads race; the volatile field makes the new object visible to later
     * readers.
     */
    public static StatisticsManager getInstance() {
        synchronized (StatisticsManager.class) {
            if (instance == null) {
                instance = new StatisticsManager();
            }
        }
        return instance;
    }


    /**
     * 初始化上报
     */
    public static void initStatistics(Application application, String faceBookStatisticsId,
                                      String appsFlyerKey, String umengAppKey, String umengChannel) {


        // Each SDK section is independent: an empty Facebook id or Umeng key skips only that SDK,
        // while Firebase and AppsFlyer are always set up.
        LogUtils.d(TAG, "faceBookStatisticsId:" + faceBookStatisticsId);


        if (!TextUtils.isEmpty(faceBookStatisticsId)) {

            // The application id is set before sdkInitialize so the SDK starts with it. The logger
            // is created last, after activation, and kept in the static field for later events.
            FacebookSdk.setApplicationId(faceBookStatisticsId);

            FacebookSdk.sdkInitialize(application);

            AppEventsLogger.activateApp(application);

            appEventsLogger = AppEventsLogger.newLogger(application);

            LogUtils.i(TAG, faceBookStatisticsId);

        }

        if (!TextUtils.isEmpty(umengAppKey)) {

            // A null or empty channel falls back to the literal Umeng, so umengChannel "" gives
            // channel "Umeng". The device type marks a phone, and no push secret is passed.
            UMConfigure.init(application, umengAppKey, TextUtils.isEmpty(umengChannel) ? "Umeng" : umengChannel, UMConfigure.DEVICE_TYPE_PHONE, null);

            // buy, pay, use, bonus and the level methods call UMGameAgent even when no activity is
            // set, so its game statistics depend on this init.
            UMGameAgent.init(application);

            UMConfigure.setLogEnabled(false);

            LogUtils.i(TAG, umengAppKey);

        }

        // Firebase takes no key here, so this instance exists whenever initStatistics has run.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(application);

        // 添加监听器
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            // AppsFlyer calls this with install attribution. It logs every attribute, then records
            // the channel and forwards the whole map.
            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    LogUtils.d(TAG, "onInstallConversionDataLoaded: " + attrName + " = " + conversionData.get(attrName));
                }

                // The stored CHANNEL feeds every later common parameter set. A media_source of
                // "ads_net" stores "ads_net"; a missing media_source stores the fixed
                // organic-install label.
                Object mediaSource = conversionData.get("media_source");
                if (mediaSource != null) {
                    SPUtils.getInstance().put("CHANNEL", mediaSource.toString());
                } else {
                    SPUtils.getInstance().put("CHANNEL", "自然安装");
                }
                // The JSON is built by concatenating the raw value, so a missing media_source
                // yields {"channel":"null"} rather than the label saved above. myCustomEvent
                // returns early when no activity is set, so this event can be lost while CHANNEL
                // is still saved.
                myCustomEvent("channel", "{\"channel\":\"" + mediaSource + "\"}");

                // The same map is serialized three times: once for the event, once for the log and
                // once for UnityPlayerBridge with the labels PottingMobile and ConversionData.
                myCustomEvent("conversionData", new Gson().toJson(conversionData));
                LogUtils.d("conversionData", new Gson().toJson(conversionData));

                //发到Unity
                UnityPlayerBridge.sendMsg("PottingMobile", "ConversionData", new Gson().toJson(conversionData));

            }

            // The failure text is sent as eventData. Unless that text happens to be a JSON object,
            // myCustomEvent's parse throws and the text is reported under DataError.
            @Override
            public void onConversionDataFail(String errorMessage) {
                LogUtils.d(TAG, errorMessage);
                myCustomEvent("conversionDataError", errorMessage);
            }

            // Reached for app-open attribution; the String map is logged and then sent as JSON
            // through myCustomEvent.
            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                for (String attrName : attributionData.keySet()) {
                    LogUtils.d(TAG, "onAppOpenAttribution: " + attrName + " = " + attributionData.get(attrName));
                }
                myCustomEvent("onAppOpenAttributionData", new Gson().toJson(attributionData));
            }

            // Only logged; no analytics event is sent for this failure.
            @Override
            public void onAttributionFailure(String errorMessage) {
                LogUtils.d(TAG, "onAttributionFailure" + errorMessage);
            }
        };


        // An empty appsFlyerKey selects the fixed literal key; the conversion listener above is
        // registered in both branches.
        if (TextUtils.isEmpty(appsFlyerKey)) {
            AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", conversionListener, application);
        } else {
            AppsFlyerLib.getInstance().init(appsFlyerKey, conversionListener, application);
        }

        // Runs after init, so the key and the conversion listener are already registered when
        // tracking starts.
        AppsFlyerLib.getInstance().startTracking(application);

        AppsFlyerLib.getInstance().trackAppLaunch(application, appsFlyerKey);

        AppsFlyerLib.getInstance().sendDeepLinkData(SolneVikSdk.mActivity);


        // AdRevenues 广告收益监听
        AppsFlyerAdRevenue.Builder appsFlyerAdRevenueBuilder = new AppsFlyerAdRevenue.Builder(application).addNetworks(AppsFlyerAdRevenueWrapperType.MOPUB);

        // The listener reads the event type, payload and action name, but only the action name
        // reaches the log.
        appsFlyerAdRevenueBuilder.adEventListener(new Consumer<AppsFlyerAdEvent>() {

            @Override
            public void accept(AppsFlyerAdEvent appsFlyerAdEvent) {

                appsFlyerAdEvent.getAdNetworkEventType(); // 广告网络事件类型

                appsFlyerAdEvent.getAdNetworkPayload();  // 广告网络有效负载

                appsFlyerAdEvent.getAdNetworkActionName(); // 事件操作名称

                LogUtils.e("AppsFlyerAdEvent", appsFlyerAdEvent.getAdNetworkActionName());
            }
        });

        // The ad revenue module is initialized with the MoPub network before its MoPub wrapper is
        // asked to record impression data.
        AppsFlyerAdRevenue.initialize(appsFlyerAdRevenueBuilder.build());

        AppsFlyerAdRevenue.moPubWrapper().recordImpressionData();


        LogUtils.i(TAG, appsFlyerKey);

        // The version code is stored as text because getCommonParams and getCommonBundle read both
        // version values back as strings with an empty default.
        SPUtils.getInstance().put("version_code", String.valueOf(PackageUtils.getVersionCode(application)));
        SPUtils.getInstance().put("version_name", PackageUtils.getVersionName(application));

        LogUtils.d(TAG, "" + PackageUtils.getVersionName(application));
        LogUtils.d(TAG, "" + PackageUtils.getVersionCode(application));

    }

    /**
     * Reports a named event with JSON key/value data to all four SDKs. A null activity or an empty
     * name returns before anything is sent or saved.
     */
    public static void customEvent(String eventName, String eventData) {

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        if (TextUtils.isEmpty(eventName)) {
            return;
        }

        Map<String, String> umengMap = new HashMap<>();

        Map<String, Object> appFlyerMap = new HashMap<>();

        // Null or empty eventData skips parsing and leaves both maps empty before the common
        // parameters are added. The data is parsed twice: to String values for Umeng, Firebase and
        // Facebook, and to Object values for AppsFlyer.
        if (!TextUtils.isEmpty(eventData)) {
            try {
                umengMap = new Gson().fromJson(eventData, new TypeToken<Map<String, String>>() {
                }.getType());

                appFlyerMap = new Gson().fromJson(eventData, new TypeToken<Map<String, Object>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();

                // If a parse throws, the raw text goes under Dataerror in both maps, and a map
                // whose parse had already succeeded keeps its parsed entries. eventData "oops"
                // leaves {Dataerror=oops} plus the common parameters.
                appFlyerMap.put("Dataerror", eventData);

                if (umengMap == null) {
                    umengMap = new HashMap<>();
                }
                umengMap.put("Dataerror", eventData);
            }
        }

        // Gson returns null for the JSON literal null, so both maps are re-created here. putAll
        // runs last, so an eventData key such as channel is overwritten by the stored value.
        if (umengMap == null) {
            umengMap = new HashMap<>();
        }
        //公共参数
        umengMap.putAll(getCommonParams());


        if (appFlyerMap == null) {
            appFlyerMap = new HashMap<>();
        }
        //公共参数
        appFlyerMap.putAll(getCommonParams());


        //appsFlyer
        AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), eventName, appFlyerMap);

        //友盟
        MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), eventName, umengMap);

        //firebase
        fireBaseCustomEvent(eventName, umengMap);

        //facebook
        faceBookCustomEvent(eventName, umengMap);

        //保存当前事件名
        savePreviousEventId(eventName);

        // Logs the raw eventData string, not the merged maps that were actually sent.
        LogUtils.i(TAG, "eventName:" + eventName + "  eventValues:" + eventData);
    }

    /**
     * Copies the String map into a Bundle, then overlays the common Bundle, so common keys already
     * present in the map are written again with the same values.
     */
    private static void faceBookCustomEvent(String eventName, Map<String, String> umengMap) {
        // 在每个想要触发的跟踪点记录事件。
        Bundle params = new Bundle();
        for (String key : umengMap.keySet()) {
            params.putString(key, umengMap.get(key));
        }
        params.putAll(getCommonBundle());
        if (appEventsLogger == null) {
            LogUtils.e(TAG, "appEventsLogger不能为空");
        } else {
            appEventsLogger.logEvent(eventName, params);
        }
    }


    /**
     * Works like customEvent but skips the empty-name check and adds only channel, platform and
     * SDK version to the AppsFlyer and Umeng maps. previous_eventid and the version fields reach
     * only Firebase and Facebook, through the common Bundle.
     */
    public static void myCustomEvent(String eventName, String eventData) {

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        Map<String, Object> eventValues = new HashMap<>();

        Map<String, String> mapValues = new HashMap<>();

        // Null eventData makes Gson return null instead of throwing; invalid JSON throws and is
        // handled below.
        try {
            eventValues = new Gson().fromJson(eventData, new TypeToken<Map<String, Object>>() {
            }.getType());

            mapValues = new Gson().fromJson(eventData, new TypeToken<Map<String, String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();

            // The key here is DataError, while customEvent uses Dataerror.
            eventValues.put("DataError", eventData);

            mapValues.put("DataError", eventData);
        }

        // Gson yields null for empty data or the JSON literal null, as in customEvent.
        if (eventValues == null) {
            eventValues = new HashMap<>();
        }
        if (mapValues == null) {
            mapValues = new HashMap<>();
        }

        // These are set after parsing, so the fixed values replace any channel, platform or
        // pottingMobSDKVersion keys that eventData carried.
        eventValues.put("channel", SPUtils.getInstance().getString("CHANNEL"));
        eventValues.put("platform", "Android");
        eventValues.put("pottingMobSDKVersion", "1.6.5");

        mapValues.put("channel", SPUtils.getInstance().getString("CHANNEL"));
        mapValues.put("platform", "Android");
        mapValues.put("pottingMobSDKVersion", "1.6.5");


        //appsFlyer
        AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), eventName, eventValues);

        //友盟
        MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), eventName, mapValues);

        //firebase
        fireBaseCustomEvent(eventName, mapValues);

        //facebook
        faceBookCustomEvent(eventName, mapValues);

        //保存当前事件名
        savePreviousEventId(eventName);


        LogUtils.i(TAG, "eventName:" + eventName + "  eventValues:" + eventData);

    }

    /**
     * Converts each String entry to a Bundle string, then overlays the common Bundle before
     * sending.
     */
    private static void fireBaseCustomEvent(String eventName, Map<String, String> umengMap) {
        Bundle params = new Bundle();
        for (String key : umengMap.keySet()) {
            params.putString(key, umengMap.get(key));
        }
        params.putAll(getCommonBundle());

        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
        } else {
            mFirebaseAnalytics.logEvent(eventName, params);
        }
    }


    /**
     * 记录游戏道具状态
     *
     * @param item   道具名
     * @param amount 购买道具数量（单次）
     * @param price  道具单价（单次）
     */
    public static void buy(String item, int amount, double price) {

        // The Umeng game call runs before the activity check, so it is recorded even when the
        // other SDKs are skipped.
        UMGameAgent.buy(item, amount, price);

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        // Both maps hold the same String values; the Object-typed copy is what AppsFlyer's
        // trackEvent takes. Numbers become text, so amount 3 and price 1.5 give "3" and "1.5".
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("game_item", item);
        valueMap.put("game_amount", String.valueOf(amount));
        valueMap.put("game_price", String.valueOf(price));
        valueMap.putAll(getCommonParams());


        HashMap<String, Object> valueMap1 = new HashMap<>();
        valueMap1.put("game_item", item);
        valueMap1.put("game_amount", String.valueOf(amount));
        valueMap1.put("game_price", String.valueOf(price));
        valueMap1.putAll(getCommonParams());

        // Only the Umeng and AppsFlyer calls are guarded. A failure here is printed, and the
        // Facebook, Firebase and save steps still run.
        try {

            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_pay", valueMap);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_pay", valueMap1);

            LogUtils.i(TAG, "buy" + valueMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Facebook receives the item fields as typed int and double values rather than strings.
        logUm_plus_game_payEvent(item, amount, price);

        fireBaseBuy(item, amount, price);

        //保存当前事件名
        savePreviousEventId("um_plus_game_pay");
    }

    /**
     * This item overload is the one buy uses, so Facebook sees the um_plus_game_pay name for both
     * item purchases and coin purchases.
     */
    private static void logUm_plus_game_payEvent(String item, int amount, double price) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_item", item);
        params.putInt("game_amount", amount);
        params.putDouble("game_price", price);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_pay", params);
    }

    /**
     * Sends spend_virtual_currency with Firebase's item_name, quantity and price keys instead of
     * the game_ keys used for the other SDKs.
     */
    private static void fireBaseBuy(String item, int amount, double price) {
        Bundle params = new Bundle();
        params.putString("item_name", item);
        params.putInt("quantity", amount);
        params.putDouble("price", price);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
        } else {
            mFirebaseAnalytics.logEvent("spend_virtual_currency", params);
        }
    }

    /**
     * 外购
     *
     * @param price       交易价格
     * @param contentType 产品内容类型名
     */
    public static void buyProduct(String price, String contentType) {

        // Reports an af_purchase in USD with the given content type; this overload has no
        // test-purchase switch.
        if (SolneVikSdk.mActivity == null) {
            return;
        }

        Map<String, Object> valueMap = new HashMap<>();
        // Revenue stays the caller's string, such as "0.99", in every map.
        valueMap.put(AFInAppEventParameterName.REVENUE, price);
        valueMap.put(AFInAppEventParameterName.CURRENCY, "USD");
        valueMap.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        valueMap.putAll(getCommonParams());


        Map<String, String> valueMap1 = new HashMap<>();
        valueMap1.put(AFInAppEventParameterName.REVENUE, price);
        valueMap1.put(AFInAppEventParameterName.CURRENCY, "USD");
        valueMap1.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        valueMap1.putAll(getCommonParams());

        try {
            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "af_purchase", valueMap1);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "af_purchase", valueMap);

            LogUtils.i(TAG, "pay" + valueMap1.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.i(TAG, "eventName:af_purchase  eventValues:" + valueMap);

        // Facebook's purchase call parses price as a BigDecimal. Umeng and AppsFlyer have already
        // been sent by this point, so a non-numeric price throws here and stops fireBasePay and
        // the save.
        logUm_plus_game_payEvent(price);

        // The id saved next is buyProduct, not the event name af_purchase, so the next event's
        // previous_eventid reads buyProduct.
        fireBasePay(price);

        //保存当前事件名
        savePreviousEventId("buyProduct");
    }

    /**
     * 外购
     *
     * @param price 交易价格
     */
    public static void buyProduct(String price, boolean isTestBuyProduct) {

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        // A test purchase returns before any SDK is called and before previous_eventid is updated.
        if (isTestBuyProduct) {
            LogUtils.d("测试购买 不上报");
            return;
        }


        // From here the flow matches the two-string overload, with the content type fixed to the
        // in-app goods label.
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put(AFInAppEventParameterName.REVENUE, price);
        valueMap.put(AFInAppEventParameterName.CURRENCY, "USD");
        valueMap.put(AFInAppEventParameterName.CONTENT_TYPE, "内购商品");
        valueMap.putAll(getCommonParams());


        Map<String, String> valueMap1 = new HashMap<>();
        valueMap1.put(AFInAppEventParameterName.REVENUE, price);
        valueMap1.put(AFInAppEventParameterName.CURRENCY, "USD");
        valueMap1.put(AFInAppEventParameterName.CONTENT_TYPE, "内购商品");
        valueMap1.putAll(getCommonParams());

        try {
            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "af_purchase", valueMap1);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "af_purchase", valueMap);

            LogUtils.i(TAG, "pay" + valueMap1.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.i(TAG, "eventName:af_purchase  eventValues:" + valueMap);

        logUm_plus_game_payEvent(price);

        fireBasePay(price);

        //保存当前事件名
        savePreviousEventId("buyProduct");
    }

    /**
     * Sends a Facebook purchase with price as the amount and USD as the currency. Only the common
     * Bundle goes with it; no event-specific fields are added.
     */
    private static void logUm_plus_game_payEvent(String price) {
        if (appEventsLogger == null) {
            return;
        }
        // new BigDecimal accepts plain decimals like "4.99" but throws for text such as "$4.99" or
        // for null, and nothing here catches it.
        BigDecimal bigDecimal = new BigDecimal(price);
        Bundle params = new Bundle();
        params.putAll(getCommonBundle());
        appEventsLogger.logPurchase(bigDecimal, Currency.getInstance("USD"), params);
    }


    /**
     * Logs ecommerce_purchase with value as a string, while coupon, tax, shipping and
     * transaction_id are empty strings.
     */
    private static void fireBasePay(String price) {
        Bundle params = new Bundle();
        params.putString("coupon", "");
        params.putString("currency", "USD");
        params.putString("value", price);
        params.putString("tax", "");
        params.putString("shipping", "");
        params.putString("transaction_id", "");
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
        } else {
            mFirebaseAnalytics.logEvent("ecommerce_purchase", params);
        }
    }


    /**
     * 外购
     *
     * @param price       交易价格
     * @param currency    国际标准货币代码
     * @param contentId   产品ID
     * @param contentType 产品内容类型名
     */
    public static void buyProduct(String contentId, String currency, String contentType, String price) {
        // The parameter order is contentId, currency, contentType, price, unlike the price-first
        // overloads. A call with the arguments swapped still compiles because all four are
        // strings.
        if (SolneVikSdk.mActivity == null) {
            return;
        }

        // The caller's currency is passed through as given to every SDK on this path.
        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put(AFInAppEventParameterName.REVENUE, price);
        valueMap.put(AFInAppEventParameterName.CURRENCY, currency);
        valueMap.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        valueMap.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        valueMap.putAll(getCommonParams());


        Map<String, String> valueMap1 = new HashMap<>();
        valueMap1.put(AFInAppEventParameterName.REVENUE, price);
        valueMap1.put(AFInAppEventParameterName.CURRENCY, currency);
        valueMap1.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        valueMap1.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        valueMap1.putAll(getCommonParams());

        try {
            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "af_purchase", valueMap1);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "af_purchase", valueMap);

            LogUtils.i(TAG, "pay" + valueMap1.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Facebook and Firebase receive the af_ keys as plain strings under a custom af_purchase
        // event, so no BigDecimal parsing happens on this path.
        logUm_plus_game_buyEvent(contentId, currency, contentType, price);

        fireBaseBuy(contentId, currency, contentType, price);

        //保存当前事件名
        savePreviousEventId("buyProduct");
    }

    /**
     * Checks the instance before building the Bundle, so nothing is built when Firebase is absent.
     */
    private static void fireBaseBuy(String contentId, String currency, String contentType, String price) {
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
            return;
        }
        Bundle params = new Bundle();
        params.putString("af_revenue", price);
        params.putString("af_currency", currency);
        params.putString("af_content_type", contentType);
        params.putString("af_content_id", contentId);
        params.putAll(getCommonBundle());
        mFirebaseAnalytics.logEvent("af_purchase", params);
    }

    /**
     * Mirrors fireBaseBuy for the Facebook logger and returns silently when the logger is null.
     */
    private static void logUm_plus_game_buyEvent(String contentId, String currency, String contentType, String price) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("af_revenue", price);
        params.putString("af_currency", currency);
        params.putString("af_content_type", contentType);
        params.putString("af_content_id", contentId);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("af_purchase", params);
    }

    /**
     * 外购
     *
     * @param price       交易价格
     * @param currency    国际标准货币代码
     * @param contentId   产品ID
     * @param contentType 产品内容类型名
     */
    public static void buyProduct(String contentId, String currency, String contentType, String price, boolean isTestBuyProduct) {
        if (SolneVikSdk.mActivity == null) {
            return;
        }

        // Otherwise this matches the four-string overload; a test purchase returns before anything
        // is sent or saved.
        if (isTestBuyProduct) {
            LogUtils.d("测试购买 不上报");
            return;
        }

        Map<String, Object> valueMap = new HashMap<>();
        valueMap.put(AFInAppEventParameterName.REVENUE, price);
        valueMap.put(AFInAppEventParameterName.CURRENCY, currency);
        valueMap.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        valueMap.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        valueMap.putAll(getCommonParams());

        Map<String, String> valueMap1 = new HashMap<>();
        valueMap1.put(AFInAppEventParameterName.REVENUE, price);
        valueMap1.put(AFInAppEventParameterName.CURRENCY, currency);
        valueMap1.put(AFInAppEventParameterName.CONTENT_TYPE, contentType);
        valueMap1.put(AFInAppEventParameterName.CONTENT_ID, contentId);
        valueMap1.putAll(getCommonParams());

        try {
            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "af_purchase", valueMap1);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "af_purchase", valueMap);

            LogUtils.i(TAG, "pay" + valueMap1.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        logUm_plus_game_buyEvent(contentId, currency, contentType, price);

        fireBaseBuy(contentId, currency, contentType, price);

        //保存当前事件名
        savePreviousEventId("buyProduct");
    }


    /**
     * 登录事件
     *
     * @param method 平台标识
     * @param authId 用户id
     */
    private static void onFireBasePlayerSignIn(String method, String authId) {
        // Sends Firebase's standard login event with the user id under the custom key userId.
        Bundle params = new Bundle();
        params.putString("method", method);
        params.putString("userId", authId);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
        } else {
            mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, params);
        }
    }

    /**
     * 设置玩家等级
     *
     * @param level 玩家等级
     */
    private static void setFireBasePlayerLevel(int level) {
        // The level is sent as a string under level, with event name level_up.
        Bundle params = new Bundle();
        params.putString("level", String.valueOf(level));
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
        } else {
            mFirebaseAnalytics.logEvent("level_up", params);
        }
    }

    /**
     * 开始玩家关卡事件
     *
     * @param level 关卡
     */
    private static void setFireBaseLevelStart(String level) {
        // Sends level_start with the level name; startLevel calls this after the Umeng and
        // AppsFlyer events.
        Bundle params = new Bundle();
        params.putString("level_name", level);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
        } else {
            mFirebaseAnalytics.logEvent("level_start", params);
        }
    }

    /**
     * 结束玩家关卡
     *
     * @param level   关卡
     * @param success 状态，成功为1，失败为0
     */
    private static void setFireBaseLevelEnd(String level, int success) {
        // success is passed through as given: finishLevel passes 1 and failLevel passes 0, both
        // under event level_end.
        Bundle params = new Bundle();
        params.putString("level_name", level);
        params.putInt("success", success);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
        } else {
            mFirebaseAnalytics.logEvent("level_end", params);
        }
    }

    /**
     * 玩家获得虚拟货币
     *
     * @param type  类型
     * @param price 数量
     */
    private static void setFireBaseEarnVirtualMoney(double price, int type) {
        // The int type goes under virtual_currency_name and the amount under value. bonus(coin,
        // source) passes its coin and source, so 50.0 and 2 give value 50.0 and
        // virtual_currency_name 2.
        Bundle params = new Bundle();
        params.putInt("virtual_currency_name", type);
        params.putDouble("value", price);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
        } else {
            mFirebaseAnalytics.logEvent("earn_virtual_currency", params);
        }
    }

    /**
     * 玩家获得道具
     *
     * @param item 奖励道具名
     * @param type 赠送渠道
     */
    private static void setFireBaseEarnVirtualProduct(String item, int amount, double price, int type) {
        // Uses the same earn_virtual_currency name as the money variant; only the item_name,
        // quantity and price keys tell the two apart.
        Bundle params = new Bundle();
        params.putString("item_name", item);
        params.putInt("quantity", amount);
        params.putDouble("price", price);
        params.putInt("virtual_currency_name", type);
        params.putAll(getCommonBundle());

        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
        } else {
            mFirebaseAnalytics.logEvent("earn_virtual_currency", params);
        }
    }

    /**
     * 消费道具
     *
     * @param item   道具
     * @param number 道具数量
     * @param price  道具单价
     */
    private static void fireBaseUse(String item, int number, double price) {
        // Logs a custom SPEND_VIRTUAL_PROPS event with Firebase's item keys; use calls it just
        // before saving the event id.
        Bundle params = new Bundle();
        params.putString("item_name", item);
        params.putInt("quantity", number);
        params.putDouble("price", price);
        params.putAll(getCommonBundle());
        if (mFirebaseAnalytics == null) {
            LogUtils.e(TAG, "mFirebaseAnalytics不能为空");
        } else {
            mFirebaseAnalytics.logEvent("SPEND_VIRTUAL_PROPS", params);
        }
    }

    /**
     * 获取友盟设备ID
     */
    public static String getUmengDeviceID(Context context) {

        // Null and empty results both come back as an empty string, so callers never receive null.
        String deviceID = UMConfigure.getUMIDString(context);

        if (TextUtils.isEmpty(deviceID)) {
            return "";
        }
        return deviceID;
    }


    /**
     * 设备ID 和 MAC 地址
     *
     * @param context
     * @return
     */
    public static String[] getTestDeviceInfo(Context context) {
        // Index 0 holds the device id and index 1 the MAC text. With a null context both stay
        // null, and after an exception any entry not yet filled stays null.
        String[] deviceInfo = new String[2];
        try {
            if (context != null) {
                deviceInfo[0] = DeviceConfig.getDeviceIdForGeneral(context);
                deviceInfo[1] = DeviceConfig.getMac(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * Reads the name saved by the last reporter that got as far as its save step.
     */
    private static String getPreviousEventId() {
        return SPUtils.getInstance().getString("previous_eventid");
    }

    /**
     * Reporters call this after building their parameters, so getCommonParams has already read the
     * older value.
     */
    private static void savePreviousEventId(String eventId) {
        SPUtils.getInstance().put("previous_eventid", eventId);
    }

    /**
     * previous_eventid is read before the caller saves its own name. Calling use after startLevel
     * sends previous_eventid um_plus_game_startlevel and then saves um_plus_game_use.
     */
    private static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put("previous_eventid", getPreviousEventId());
        params.put("channel", SPUtils.getInstance().getString("CHANNEL"));
        params.put("platform", "Android");
        params.put("pottingMobSDKVersion", "1.6.5");
        params.put("versionName", SPUtils.getInstance().getString("version_name", ""));
        params.put("versionCode", SPUtils.getInstance().getString("version_code", ""));
        // Reads the stored id a second time only for the debug log. Reporters call this method
        // once per map, so it logs twice per event.
        LogUtils.d("PreviousEventID", getPreviousEventId());
        return params;
    }

    /**
     * Holds the same six keys as getCommonParams, as Bundle strings for the Facebook and Firebase
     * helpers, without the debug log.
     */
    private static Bundle getCommonBundle() {
        Bundle params = new Bundle();
        params.putString("previous_eventid", getPreviousEventId());
        params.putString("channel", SPUtils.getInstance().getString("CHANNEL"));
        params.putString("platform", "Android");
        params.putString("pottingMobSDKVersion", "1.6.5");
        params.putString("versionName", SPUtils.getInstance().getString("version_name", ""));
        params.putString("versionCode", SPUtils.getInstance().getString("version_code", ""));
        return params;
    }

    /**
     * 玩家开始闯关事件
     *
     * @param level 关卡名字
     */
    public static void startLevel(String level) {
        // Umeng game statistics get the level before the activity check; the custom events below
        // need the activity for an application context.
        UMGameAgent.startLevel(level);

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("game_level", level);
        map.putAll(getCommonParams());

        Map<String, Object> map1 = new HashMap<>();
        map1.put("game_level", level);
        map1.putAll(getCommonParams());

        try {

            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_startlevel", map);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_startlevel", map1);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtils.i(TAG, "startLevel:" + level);
        setFireBaseLevelStart(level);

        // Here Facebook is sent after Firebase, while finishLevel and failLevel send Facebook
        // first; in all three the save comes last.
        logUm_plus_game_startlevelEvent(level);

        //保存当前事件名
        savePreviousEventId("um_plus_game_startlevel");
    }

    private static void logUm_plus_game_startlevelEvent(String level) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_level", level);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_startlevel", params);
    }

    /**
     * 玩家完成闯关事件
     *
     * @param level 关卡名字
     */
    public static void finishLevel(String level) {
        // Works like startLevel with event um_plus_game_finishlevel; Firebase gets level_end with
        // success 1.
        UMGameAgent.finishLevel(level);

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("game_level", level);
        map.putAll(getCommonParams());

        Map<String, Object> map1 = new HashMap<>();
        map1.put("game_level", level);
        map1.putAll(getCommonParams());

        try {

            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_finishlevel", map);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_finishlevel", map1);

            LogUtils.i(TAG, "finishLevel:" + level);
        } catch (Exception e) {
            e.printStackTrace();
        }

        logUm_plus_game_finishlevelEvent(level);

        setFireBaseLevelEnd(level, 1);

        //保存当前事件名
        savePreviousEventId("um_plus_game_finishlevel");
    }

    private static void logUm_plus_game_finishlevelEvent(String level) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_level", level);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_finishlevel", params);
    }

    /**
     * 玩家闯关失败
     *
     * @param level 关卡名字
     */
    public static void failLevel(String level) {
        // Works like finishLevel but records a failure: Umeng failLevel, um_plus_game_faillevel,
        // and level_end with success 0.
        UMGameAgent.failLevel(level);

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        map.put("game_level", level);
        map.putAll(getCommonParams());

        Map<String, Object> map1 = new HashMap<>();
        map1.put("game_level", level);
        map1.putAll(getCommonParams());

        try {

            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_faillevel", map);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_faillevel", map1);

            LogUtils.i(TAG, "failLevel:" + level);

        } catch (Exception e) {
            e.printStackTrace();
        }

        logUm_plus_game_faillevelEvent(level);

        setFireBaseLevelEnd(level, 0);

        //保存当前事件名
        savePreviousEventId("um_plus_game_faillevel");
    }

    private static void logUm_plus_game_faillevelEvent(String level) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_level", level);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_faillevel", params);
    }


    /**
     * 记录购买游戏币事件
     *
     * @param cash   交易金额
     * @param source 交易渠道
     * @param coin   购买游戏币数量
     */
    public static void pay(double cash, double coin, int source) {

        // Records a coin purchase to Umeng, AppsFlyer and Facebook; this overload makes no
        // Firebase call.
        UMGameAgent.pay(cash, coin, source);

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        // Cash, source and coin become text, so cash 6.0, coin 60.0 and source 1 give "6.0",
        // "60.0" and "1".
        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("game_cash", String.valueOf(cash));
        valueMap.put("game_source", String.valueOf(source));
        valueMap.put("game_coin", String.valueOf(coin));
        valueMap.putAll(getCommonParams());


        HashMap<String, Object> valueMap1 = new HashMap<>();
        valueMap1.put("game_cash", String.valueOf(cash));
        valueMap1.put("game_source", String.valueOf(source));
        valueMap1.put("game_coin", String.valueOf(coin));
        valueMap1.putAll(getCommonParams());

        try {

            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_pay", valueMap);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_pay", valueMap1);

            LogUtils.i(TAG, "pay" + valueMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The arguments go in as cash, source, coin to match the helper's signature, not in this
        // method's cash, coin, source order.
        logUm_plus_game_payEvent(cash, source, coin);

        //保存当前事件名
        savePreviousEventId("um_plus_game_pay");
    }

    /**
     * Facebook receives cash and coin as doubles and source as an int, under the same
     * um_plus_game_pay name that buy uses.
     */
    private static void logUm_plus_game_payEvent(double cash, int source, double coin) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putDouble("game_cash", cash);
        params.putInt("game_source", source);
        params.putDouble("game_coin", coin);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_pay", params);
    }

    /**
     * 记录购买游戏道具事件，当用户使用虚拟币直接购买道具时，推荐使用
     *
     * @param cash   交易金额
     * @param source 交易渠道
     * @param item   道具名
     * @param amount 购买道具数量（单次）
     * @param price  道具单价（单次）
     */
    public static void pay(double cash, String item, int amount, double price, int source) {

        // Records an item bought with coins through Umeng and AppsFlyer only; no Facebook or
        // Firebase helper is called.
        UMGameAgent.pay(cash, item, amount, price, source);

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("game_cash", String.valueOf(cash));
        valueMap.put("game_source", String.valueOf(source));
        valueMap.put("game_item", item);
        valueMap.put("game_amount", String.valueOf(amount));
        valueMap.put("game_coin", String.valueOf(price));
        valueMap.putAll(getCommonParams());


        HashMap<String, Object> valueMap1 = new HashMap<>();
        valueMap1.put("game_cash", String.valueOf(cash));
        valueMap1.put("game_source", String.valueOf(source));
        valueMap1.put("game_item", item);
        valueMap1.put("game_amount", String.valueOf(amount));
        valueMap1.put("game_coin", String.valueOf(price));
        valueMap1.putAll(getCommonParams());

        // Here the event id is saved inside the try, so the save is skipped if Umeng or AppsFlyer
        // throws.
        try {
            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_pay", valueMap);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_pay", valueMap1);

            //保存当前事件名
            savePreviousEventId("um_plus_game_pay");

            LogUtils.i(TAG, "pay" + valueMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用道具/支付接口
     *
     * @param item   道具名
     * @param amount 购买道具数量（单次）
     * @param price  道具单价（单次）
     */
    public static void use(String item, int amount, double price) {

        // Records item consumption through all four SDKs, using event name um_plus_game_use for
        // Umeng, AppsFlyer and Facebook.
        UMGameAgent.use(item, amount, price);

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("game_item", item);
        valueMap.put("game_amount", String.valueOf(amount));
        valueMap.put("game_price", String.valueOf(price));
        valueMap.putAll(getCommonParams());

        HashMap<String, Object> valueMap1 = new HashMap<>();
        valueMap1.put("game_item", item);
        valueMap1.put("game_amount", String.valueOf(amount));
        valueMap1.put("game_price", String.valueOf(price));
        valueMap1.putAll(getCommonParams());

        try {
            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_use", valueMap);

            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_use", valueMap1);

            LogUtils.i(TAG, "use" + valueMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        logUm_plus_game_useEvent(item, amount, price);

        fireBaseUse(item, amount, price);

        //保存当前事件名
        savePreviousEventId("um_plus_game_use");
    }

    /**
     * Unlike the other Facebook helpers this one is public. It still returns silently without the
     * logger and does not update previous_eventid.
     */
    public static void logUm_plus_game_useEvent(String item, int amount, double price) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_item", item);
        params.putInt("game_amount", amount);
        params.putDouble("game_price", price);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_use", params);
    }

    /**
     * 奖励用户
     * 在游戏体系中，可能正常的剧情/流程中，玩家可能会直接获取到游戏币作为奖励
     *
     * @param coin   充值获得游戏币数量
     * @param source 赠送渠道
     */
    public static void bonus(double coin, int source) {

        // Records coins granted as a reward; Firebase receives earn_virtual_currency with coin as
        // value and source as the currency name.
        UMGameAgent.bonus(coin, source);

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("game_source", String.valueOf(source));
        valueMap.put("game_coin", String.valueOf(coin));
        valueMap.putAll(getCommonParams());


        HashMap<String, Object> valueMap1 = new HashMap<>();
        valueMap1.put("game_source", String.valueOf(source));
        valueMap1.put("game_coin", String.valueOf(coin));
        valueMap1.putAll(getCommonParams());

        try {
            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_bonus", valueMap);
            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_bonus", valueMap1);

            LogUtils.i(TAG, "bonus" + valueMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        logUm_plus_game_bonusEvent(coin, source);

        setFireBaseEarnVirtualMoney(coin, source);

        //保存当前事件名
        savePreviousEventId("um_plus_game_bonus");
    }

    /**
     * coin goes in as a double and source as an int, under the same um_plus_game_bonus name as the
     * item overload.
     */
    private static void logUm_plus_game_bonusEvent(double coin, int source) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putDouble("game_coin", coin);
        params.putInt("game_source", source);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_bonus", params);
    }

    /**
     * 奖励用户
     * 在游戏体系中，可能正常的剧情/流程中，玩家可能会直接获取到游戏币作为奖励
     *
     * @param item   道具名
     * @param amount 购买道具数量（单次）
     * @param price  道具单价（单次）
     * @param source 赠送渠道
     */
    public static void bonus(String item, int amount, double price, int source) {

        // Records an item granted as a reward. Both bonus overloads share an event name, so only
        // the game_item key tells them apart in reports.
        UMGameAgent.bonus(item, amount, price, source);

        if (SolneVikSdk.mActivity == null) {
            return;
        }

        Map<String, String> valueMap = new HashMap<>();
        valueMap.put("game_item", item);
        valueMap.put("game_amount", String.valueOf(amount));
        valueMap.put("game_price", String.valueOf(price));
        valueMap.put("game_source", String.valueOf(source));
        valueMap.putAll(getCommonParams());


        HashMap<String, Object> valueMap1 = new HashMap<>();
        valueMap1.put("game_item", item);
        valueMap1.put("game_amount", String.valueOf(amount));
        valueMap1.put("game_price", String.valueOf(price));
        valueMap1.put("game_source", String.valueOf(source));
        valueMap1.putAll(getCommonParams());

        try {

            MobclickAgent.onEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_bonus", valueMap);
            AppsFlyerLib.getInstance().trackEvent(SolneVikSdk.mActivity.getApplicationContext(), "um_plus_game_bonus", valueMap1);
            LogUtils.i(TAG, "bonus" + valueMap.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        logUm_plus_game_bonusEvent(item, amount, price, source);

        setFireBaseEarnVirtualProduct(item, amount, price, source);

        //保存当前事件名
        savePreviousEventId("um_plus_game_bonus");
    }

    /**
     * Sends the item fields with their own types, int amount and double price, plus the common
     * Bundle.
     */
    private static void logUm_plus_game_bonusEvent(String item, int amount, double price, int source) {
        if (appEventsLogger == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("game_item", item);
        params.putInt("game_amount", amount);
        params.putDouble("game_price", price);
        params.putInt("game_source", source);
        params.putAll(getCommonBundle());
        appEventsLogger.logEvent("um_plus_game_bonus", params);
    }

    /**
     * 验证内购发票信息
     *
     * @param context
     * @param base64EncodedPublicKey 用于内购验证的公钥
     * @param signature              签名数据
     * @param purchaseData           购买数据
     * @param price                  购买价格
     * @param currency               购买货币，为空时使用 USD
     */
    public static void validateAndTrackInAppPurchase(Context context, String base64EncodedPublicKey, String signature, String purchaseData, String price, String currency) {

        // Logs through android.util.Log directly rather than LogUtils, then delegates to the
        // overload below.
        Log.e(TAG, "validateAndTrackInAppPurchase");

        // An empty or null currency becomes USD, so "" gives "USD" while "EUR" is kept;
        // extraParams is passed as null.
        validateAndTrackInAppPurchase(context, base64EncodedPublicKey, signature, purchaseData, price, TextUtils.isEmpty(currency) ? "USD" : currency, null);
    }

    /**
     * 验证内购发票信息
     *
     * @param context
     * @param base64EncodedPublicKey 用于内购验证的公钥
     * @param signature              签名数据
     * @param purchaseData           购买数据
     * @param price                  购买价格
     * @param currency               购买货币为 ISO 4217 格式货币代码
     * @param extraParams            （可选）额外的键/值参数
     */
    public static void validateAndTrackInAppPurchase(Context context, String base64EncodedPublicKey, String signature, String purchaseData, String price, String currency, HashMap<String, String> extraParams) {

        // Hands the receipt to AppsFlyer for validation with the values as given; no result is
        // returned to the caller.
        AppsFlyerLib.getInstance().validateAndTrackInAppPurchase(context, base64EncodedPublicKey, signature, purchaseData, price, currency, extraParams);

        // The listener only logs success or the error text; neither outcome sends an analytics
        // event or reaches the caller.
        AppsFlyerLib.getInstance().registerValidatorListener(context, new AppsFlyerInAppPurchaseValidatorListener() {

            @Override
            public void onValidateInApp() {
                LogUtils.d(TAG, "Purchase validated successfully");
            }

            @Override
            public void onValidateInAppFailure(String error) {
                LogUtils.d(TAG, "onValidateInAppFailure called: " + error);
            }
        });
    }

}
