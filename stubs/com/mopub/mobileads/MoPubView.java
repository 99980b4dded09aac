// Stand-in for MoPub's banner view (the ad service is not rebuilt): a plain grey box of the banner's
// size; loadAd fills any non-empty ad unit and fails an empty one, telling its listener on the main
// looper; a tap on it is a click.
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionsEmitter;

public class MoPubView extends View {

    private String adUnitId;

    private BannerAdListener listener;

    /**
     * Draws a plain light grey box with no ad content, unlike MoPub's banner, which is a
     * FrameLayout that shows the loaded ad inside it.
     */
    public MoPubView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        setOnClickListener(view -> {
            if (listener != null) {
                listener.onBannerClicked(this);
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MoPubAdSize size) {
        Log.i("MoPub", "loadAd banner " + adUnitId + " " + size);
        float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (320 * density));
        setMinimumHeight((int) (size.height * density));
        String unit = adUnitId;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(unit)) {
                listener.onBannerFailed(this, MoPubErrorCode.MISSING_AD_UNIT_ID);
            } else {
                listener.onBannerLoaded(this);
                ImpressionsEmitter.send(unit, new ImpressionData(unit, "Marketplace"));
            }
        });
    }

    public void destroy() {
        Log.i("MoPub", "destroy banner " + adUnitId);
        listener = null;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public enum MoPubAdSize {
        HEIGHT_50(50), HEIGHT_90(90), HEIGHT_250(250), HEIGHT_280(280);

        private final int height;

        MoPubAdSize(int height) {
            this.height = height;
        }
    }

    public interface BannerAdListener {

        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }
}
