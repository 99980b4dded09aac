// Stand-in for MoPub's interstitial (the ad service is not rebuilt): a load fills any non-empty ad
// unit and fails an empty one; show() reports shown, then dismissed as the player closes it;
// callbacks arrive on the main looper.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

public class MoPubInterstitial {

    private static final String TAG = "MoPub";

    private final String adUnitId;

    private String keywords;

    private InterstitialAdListener listener;

    private boolean ready;

    /**
     * The activity is ignored and not kept, whereas MoPub's interstitial keeps it to open the
     * full-screen ad.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        Log.i(TAG, "load interstitial " + adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> {
            ready = !TextUtils.isEmpty(adUnitId);
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public boolean show() {
        Log.i(TAG, "show interstitial " + adUnitId);
        if (!ready) {
            return false;
        }
        ready = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            // Shown and dismissed come together in one post with nothing on screen between them,
            // and onInterstitialClicked is never called, unlike MoPub, whose ad stays up until the
            // player closes it.
            listener.onInterstitialShown(this);
            ImpressionsEmitter.send(adUnitId, new ImpressionData(adUnitId, "Marketplace"));
            listener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        Log.i(TAG, "destroy interstitial " + adUnitId);
        ready = false;
        listener = null;
    }

    public interface InterstitialAdListener {

        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }
}
