/*
 * Tests StatisticsManager's reporting to Facebook, Umeng, AppsFlyer and Firebase with the by and
 * count helpers, each keyed by the service's log tag. The AppsFlyer stub logs event values as a
 * TreeMap, so expected maps list their keys in sorted order, for example channel before platform
 * before versionCode. Each test inits SolneVikSdk with a fresh activity. start then calls
 * initStatistics and idles so that the conversion data posted to the main looper is delivered. The
 * tests cover attribution to a channel, custom and level events, game economy calls, purchases
 * with their validation, and device ids.
 */
package com.solnevik.statistics;

import static com.solnevik.Received.by;
import static com.solnevik.Received.count;
import static com.solnevik.Received.game;
import static com.solnevik.Received.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.appsflyer.AppsFlyerLib;
import com.solnevik.core.SolneVikSdk;
import com.solnevik.core.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class StatisticsManagerTest {

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SolneVikSdk.init(activity);
    }

    @After
    public void tearDown() {
        // Clears the referrer so a test that sets it can't make later installs non-organic.
        System.clearProperty(AppsFlyerLib.INSTALL_REFERRER_PROPERTY);
    }

    private void start() {
        // Keys in order: Facebook app id, AppsFlyer dev key, Umeng app key, Umeng channel, as the
        // init lines below confirm.
        StatisticsManager.initStatistics(activity.getApplication(), "fb-1", "af-key", "um-key", "um-channel");
        idle();
    }

    @Test
    public void initSetsUpEachReporterAndStoresTheConversion() {
        start();

        assertTrue(by("Facebook", "sdkInitialize applicationId=fb-1"));
        assertTrue(by("Umeng", "init appkey=um-key channel=um-channel"));
        assertTrue(by("AppsFlyer", "init devKey=af-key"));
        // With no referrer the stub's attribution is Organic, which is stored as this CHANNEL
        // value and also sent as a channel event.
        assertEquals("自然安装", SPUtils.getInstance().getString("CHANNEL"));
        assertTrue(by("AppsFlyer", "trackEvent channel {channel=自然安装"));
        assertTrue(by("AppsFlyer", "trackEvent conversionData {af_status=Organic"));
        assertTrue(game("ConversionData", "{\"af_status\":\"Organic\"}"));
        assertEquals("1", SPUtils.getInstance().getString("version_code"));
        assertEquals("1.6.5", SPUtils.getInstance().getString("version_name"));
    }

    @Test
    public void installReferrerBecomesTheChannelAndEmptyKeysSkipReporters() {
        // The stub reads this as a query string; utm_source becomes media_source, which must
        // become the stored CHANNEL.
        System.setProperty(AppsFlyerLib.INSTALL_REFERRER_PROPERTY, "utm_source=ads_network&utm_campaign=spring");
        // With empty keys AppsFlyer still starts on a fallback key, while Facebook and Umeng are
        // not initialised.
        StatisticsManager.initStatistics(activity.getApplication(), "", "", "", "");
        idle();

        assertEquals("ads_network", SPUtils.getInstance().getString("CHANNEL"));
        assertTrue(by("Umeng", "onEvent channel {channel=ads_network"));
        assertTrue(by("AppsFlyer", "init devKey=YOUR_APPSFLYER_DEV_KEY"));
        assertFalse(by("Facebook", "sdkInitialize"));
        assertFalse(by("Umeng", "init appkey"));
    }

    @Test
    public void customEventReachesAllFourWithCommonParamsAndThePreviousEvent() {
        start();
        StatisticsManager.customEvent("first", "{\"a\":\"1\"}");
        StatisticsManager.customEvent("second", "{\"n\":3}");

        // Common parameters sorted in with the event's own n; previous_eventid holds the name of
        // the customEvent call before this one, first here.
        String common = "channel=自然安装, n=3, platform=Android, pottingMobSDKVersion=1.6.5, previous_eventid=first, versionCode=1, versionName=1.6.5}";
        assertTrue(by("Umeng", "onEvent second {" + common));
        // Only AppsFlyer shows n as 3.0, so the number reaches it as a double.
        assertTrue(by("AppsFlyer", "trackEvent second {" + common.replace("n=3", "n=3.0")));
        assertTrue(by("Firebase", "logEvent second {" + common));
        assertTrue(by("Facebook", "logEvent second {" + common));
    }

    @Test
    public void customEventFallbacksAndDroppedEvents() {
        // Without start the channel is empty. Text that isn't JSON, and JSON with a nested object,
        // both fall back to a Dataerror entry holding the raw text.
        StatisticsManager.customEvent("text", "not json");
        StatisticsManager.customEvent("nested", "{\"o\":{\"x\":1}}");
        assertTrue(by("AppsFlyer", "trackEvent text {Dataerror=not json"));
        assertTrue(by("AppsFlyer", "trackEvent nested {Dataerror={\"o\":{\"x\":1}}, channel="));
        assertTrue(by("Umeng", "onEvent nested {Dataerror="));

        // myCustomEvent names the fallback DataError and, in AppsFlyer's map, also keeps the
        // nested object as o={x=1.0}.
        StatisticsManager.myCustomEvent("mine", "{\"o\":{\"x\":1}}");
        assertTrue(by("AppsFlyer", "trackEvent mine {DataError={\"o\":{\"x\":1}}, channel=, o={x=1.0}, platform=Android"));
        assertTrue(by("Umeng", "onEvent mine {DataError={\"o\":{\"x\":1}}, channel=, platform=Android"));
        // An empty string and the text null add no entry: only the common keys follow the name.
        StatisticsManager.myCustomEvent("blank", "");
        StatisticsManager.myCustomEvent("none", "null");
        assertTrue(by("AppsFlyer", "trackEvent blank {channel=, platform=Android"));
        assertTrue(by("Umeng", "onEvent none {channel=, platform=Android"));

        // The log is cleared so that what follows is counted alone. An empty event name, and any
        // event once mActivity is null, must log nothing at AppsFlyer or Umeng.
        ShadowLog.clear();
        StatisticsManager.customEvent("", "{}");
        SolneVikSdk.mActivity = null;
        StatisticsManager.customEvent("orphan", "{}");
        StatisticsManager.myCustomEvent("orphan", "{}");
        assertEquals(0, ShadowLog.getLogsForTag("AppsFlyer").size() + ShadowLog.getLogsForTag("Umeng").size());
    }

    @Test
    public void levelsReachUmengGameAgentAndTheReporters() {
        start();
        StatisticsManager.startLevel("1-1");
        StatisticsManager.finishLevel("1-1");
        StatisticsManager.failLevel("1-2");

        assertTrue(by("Umeng", "startLevel 1-1"));
        assertTrue(by("Umeng", "finishLevel 1-1"));
        assertTrue(by("Umeng", "failLevel 1-2"));
        // Each level event carries the previous one's name: finishlevel comes after startlevel,
        // then faillevel after finishlevel.
        assertTrue(by("Umeng", "onEvent um_plus_game_finishlevel {", "game_level=1-1", "previous_eventid=um_plus_game_startlevel"));
        assertTrue(by("AppsFlyer", "trackEvent um_plus_game_faillevel {", "previous_eventid=um_plus_game_finishlevel"));
        assertTrue(by("Firebase", "logEvent level_start {", "level_name=1-1"));
        // Firebase's level_end carries success 1 for a finished level and 0 for a failed one.
        assertTrue(by("Firebase", "logEvent level_end {", "level_name=1-1", "success=1"));
        assertTrue(by("Firebase", "logEvent level_end {", "level_name=1-2", "success=0"));
        assertTrue(by("Facebook", "logEvent um_plus_game_finishlevel {", "previous_eventid=um_plus_game_startlevel"));

        // Umeng's game agent hears a level even without an activity; the events need one.
        ShadowLog.clear();
        SolneVikSdk.mActivity = null;
        StatisticsManager.startLevel("2-1");
        assertTrue(by("Umeng", "startLevel 2-1"));
        assertFalse(by("Umeng", "onEvent"));
    }

    @Test
    public void gameEconomyReachesUmengGameAgentAndTheReporters() {
        start();
        StatisticsManager.buy("sword", 2, 1.5);
        assertTrue(by("Umeng", "buy item=sword amount=2 price=1.5"));
        // buy goes to AppsFlyer as um_plus_game_pay with game_ keys, and to Firebase as
        // spend_virtual_currency with price and quantity.
        assertTrue(by("AppsFlyer", "trackEvent um_plus_game_pay {", "game_amount=2, game_item=sword, game_price=1.5"));
        assertTrue(by("Firebase", "logEvent spend_virtual_currency {", "item_name=sword", "price=1.5, quantity=2"));
        assertTrue(by("Facebook", "logEvent um_plus_game_pay {", "game_amount=2, game_item=sword, game_price=1.5"));

        StatisticsManager.pay(6.0, 60.0, 1);
        assertTrue(by("Umeng", "pay money=6.0 coin=60.0 source=1"));
        assertTrue(by("Facebook", "logEvent um_plus_game_pay {", "game_cash=6.0, game_coin=60.0, game_source=1"));
        StatisticsManager.pay(3.0, "shield", 1, 3.0, 2);
        assertTrue(by("Umeng", "pay money=3.0 item=shield amount=1 price=3.0 source=2"));
        assertTrue(by("AppsFlyer", "trackEvent um_plus_game_pay {", "game_amount=1, game_cash=3.0, game_coin=3.0, game_item=shield, game_source=2"));

        StatisticsManager.use("potion", 1, 0.5);
        assertTrue(by("Umeng", "use item=potion amount=1 price=0.5"));
        assertTrue(by("Firebase", "logEvent SPEND_VIRTUAL_PROPS {", "item_name=potion"));
        assertTrue(by("Facebook", "logEvent um_plus_game_use {", "game_amount=1, game_item=potion"));

        StatisticsManager.bonus(50, 2);
        // The whole coin count prints as 50.0, and Firebase names the currency by the trigger, 2.
        assertTrue(by("Umeng", "bonus coin=50.0 trigger=2"));
        assertTrue(by("Firebase", "logEvent earn_virtual_currency {", "value=50.0, versionCode=1, versionName=1.6.5, virtual_currency_name=2}"));
        StatisticsManager.bonus("gem", 3, 1.0, 4);
        assertTrue(by("Umeng", "bonus item=gem amount=3 price=1.0 trigger=4"));
        assertTrue(by("Facebook", "logEvent um_plus_game_bonus {", "game_amount=3, game_item=gem, game_price=1.0, game_source=4"));
        assertTrue(by("Firebase", "logEvent earn_virtual_currency {", "item_name=gem"));
    }

    @Test
    public void purchasesAreReportedAndTestPurchasesAreNot() {
        start();
        // With no currency the purchase reports USD; the call with no content type gets the
        // default type shown in Umeng's line.
        StatisticsManager.buyProduct("4.99", "gems");
        StatisticsManager.buyProduct("1.99", false);
        StatisticsManager.buyProduct("sku-1", "EUR", "coins", "2.99");
        StatisticsManager.buyProduct("sku-2", "EUR", "coins", "5.99", false);

        assertTrue(by("AppsFlyer", "trackEvent af_purchase {af_content_type=gems, af_currency=USD, af_revenue=4.99"));
        assertTrue(by("Umeng", "onEvent af_purchase {af_content_type=内购商品, af_currency=USD, af_revenue=1.99"));
        assertTrue(by("AppsFlyer", "trackEvent af_purchase {af_content_id=sku-1, af_content_type=coins, af_currency=EUR, af_revenue=2.99"));
        assertTrue(by("Umeng", "onEvent af_purchase {af_content_id=sku-2, af_content_type=coins, af_currency=EUR, af_revenue=5.99"));
        assertTrue(by("Facebook", "logPurchase 4.99 USD {"));
        assertTrue(by("Firebase", "logEvent ecommerce_purchase {", "value=1.99"));
        assertTrue(by("Firebase", "logEvent af_purchase {af_content_id=sku-2"));

        // The marker sets previous_eventid. The two test purchases after it must change neither
        // that value nor the count of four af_purchase lines, so neither reaches AppsFlyer nor
        // becomes the previous event.
        StatisticsManager.customEvent("marker", "{}");
        StatisticsManager.buyProduct("0.99", true);
        StatisticsManager.buyProduct("sku-3", "USD", "coins", "0.99", true);
        assertEquals(4, count("AppsFlyer", "trackEvent af_purchase"));
        assertEquals("marker", SPUtils.getInstance().getString("previous_eventid"));
    }

    @Test
    public void purchaseSignedByTheKeyIsValidAndATamperedOneIsNot() throws Exception {
        // Signs the purchase the way the AppsFlyer stub verifies it: SHA1withRSA over the UTF-8
        // bytes, checked against the Base64 of the key's X.509 encoding.
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String purchase = "{\"orderId\":\"GPA.1\",\"productId\":\"gems\"}";
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(purchase.getBytes(StandardCharsets.UTF_8));
        String signature = Base64.getEncoder().encodeToString(signer.sign());

        // An empty currency is logged as USD, and this overload sends no extra map. idle lets the
        // stub's posted listener call log its PottingAndroid line.
        StatisticsManager.validateAndTrackInAppPurchase(activity, publicKey, signature, purchase, "4.99", "");
        idle();
        assertTrue(by("AppsFlyer", "validateAndTrackInAppPurchase price=4.99 currency=USD extra=null valid"));
        assertTrue(by("PottingAndroid", "Purchase validated successfully"));

        HashMap<String, String> extra = new HashMap<>();
        extra.put("level", "3");
        // The old signature over changed data must fail, and the failure reason reaches the
        // listener.
        StatisticsManager.validateAndTrackInAppPurchase(activity, publicKey, signature, purchase.replace("gems", "coins"), "4.99", "EUR", extra);
        idle();
        assertTrue(by("AppsFlyer", "currency=EUR extra={level=3} invalid"));
        assertTrue(by("PottingAndroid", "onValidateInAppFailure called: signature does not match"));
    }

    @Test
    public void deviceInfoIsThisDevicesOwn() {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-7");
        WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Activity.WIFI_SERVICE);
        // Gives the Android id, then the Wi-Fi MAC; a null context gives two nulls.
        assertArrayEquals(new String[]{"android-id-7", wifiManager.getConnectionInfo().getMacAddress()},
                StatisticsManager.getTestDeviceInfo(activity));
        assertArrayEquals(new String[2], StatisticsManager.getTestDeviceInfo(null));

        // The Umeng id is empty before initStatistics, then 32 characters long, and a second init
        // keeps the same id.
        assertEquals("", StatisticsManager.getUmengDeviceID(activity));
        start();
        String umid = StatisticsManager.getUmengDeviceID(activity);
        assertEquals(32, umid.length());
        start();
        assertEquals(umid, StatisticsManager.getUmengDeviceID(activity));
    }
}
