// Stand-in for the AppsFlyer SDK (its real work is talking to AppsFlyer's servers). It logs each
// event and every value given, one line an event, under the tag "AppsFlyer". startTracking gives
// the conversion listener this install's attribution on the main looper: organic, unless the
// system property "appsflyer.install.referrer" holds a Play install referrer
// (utm_source=...&utm_campaign=...). A purchase is valid only when its signature verifies against
// the given public key (SHA1withRSA, as Google Play signs purchases).
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class AppsFlyerLib {

    public static final String INSTALL_REFERRER_PROPERTY = "appsflyer.install.referrer";

    private static final String TAG = "AppsFlyer";

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    private AppsFlyerConversionListener conversionListener;

    private AppsFlyerInAppPurchaseValidatorListener validatorListener;

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init devKey=" + devKey);
        conversionListener = listener;
        return this;
    }

    public void startTracking(Application application) {
        Log.i(TAG, "startTracking " + application.getPackageName());
        Map<String, Object> conversionData = new HashMap<>();
        String referrer = System.getProperty(INSTALL_REFERRER_PROPERTY);
        Uri referrerUri = Uri.parse("?" + (referrer == null ? "" : referrer));
        String mediaSource = referrerUri.getQueryParameter("utm_source");
        if (mediaSource == null) {
            conversionData.put("af_status", "Organic");
        } else {
            conversionData.put("af_status", "Non-organic");
            conversionData.put("media_source", mediaSource);
            conversionData.put("campaign", referrerUri.getQueryParameter("utm_campaign"));
        }
        new Handler(Looper.getMainLooper()).post(() -> conversionListener.onConversionDataSuccess(conversionData));
    }

    /**
     * This stub only logs the key; the real call reports an app launch to AppsFlyer.
     */
    public void trackAppLaunch(Context context, String devKey) {
        Log.i(TAG, "trackAppLaunch devKey=" + devKey);
    }

    public void sendDeepLinkData(Activity activity) {
        Uri link = activity == null ? null : activity.getIntent().getData();
        Log.i(TAG, "sendDeepLinkData " + link);
        if (link != null) {
            Map<String, String> attributionData = new HashMap<>();
            attributionData.put("link", link.toString());
            new Handler(Looper.getMainLooper()).post(() -> conversionListener.onAppOpenAttribution(attributionData));
        }
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, "trackEvent " + eventName + " " + new TreeMap<>(eventValues));
    }

    public void registerValidatorListener(Context context, AppsFlyerInAppPurchaseValidatorListener listener) {
        validatorListener = listener;
    }

    /**
     * The context is ignored and the check runs on the device; the real SDK sends the purchase to
     * AppsFlyer's servers to validate it.
     */
    public void validateAndTrackInAppPurchase(Context context, String publicKey, String signature, String purchaseData,
                                              String price, String currency, HashMap<String, String> additionalParameters) {
        String error = null;
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(publicKey))));
            verifier.update(purchaseData.getBytes(StandardCharsets.UTF_8));
            if (!verifier.verify(Base64.getDecoder().decode(signature))) {
                error = "signature does not match the purchase data";
            }
        } catch (Exception e) {
            error = e.toString();
        }
        String failure = error;
        Log.i(TAG, "validateAndTrackInAppPurchase price=" + price + " currency=" + currency + " extra=" + additionalParameters
                + (failure == null ? " valid" : " invalid: " + failure));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (validatorListener == null) {
                return;
            }
            if (failure == null) {
                validatorListener.onValidateInApp();
            } else {
                validatorListener.onValidateInAppFailure(failure);
            }
        });
    }
}
