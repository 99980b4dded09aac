// Stand-in for AppsFlyer's ad revenue module (its real work is sending to AppsFlyer's servers):
// the MoPub wrapper listens to the ad stand-in's impressions, logs each under the tag "AppsFlyer",
// and hands it to the builder's ad event listener.
package com.appsflyer.adrevenue;

import android.app.Application;
import android.util.Log;

import androidx.core.util.Consumer;

import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdRevenueWrapperType;
import com.appsflyer.adrevenue.data.model.AppsFlyerAdEvent;
import com.mopub.network.ImpressionsEmitter;

import org.json.JSONObject;

public class AppsFlyerAdRevenue {

    private static AppsFlyerAdRevenue instance;

    private final Consumer<AppsFlyerAdEvent> adEventListener;

    private AppsFlyerAdRevenue(Builder builder) {
        adEventListener = builder.adEventListener;
    }

    public static void initialize(AppsFlyerAdRevenue adRevenue) {
        instance = adRevenue;
    }

    public static MoPubWrapper moPubWrapper() {
        return new MoPubWrapper();
    }

    public static class MoPubWrapper {

        public void recordImpressionData() {
            ImpressionsEmitter.addListener((adUnitId, impressionData) -> {
                JSONObject payload = impressionData.getJsonRepresentation();
                Log.i("AppsFlyer", "ad revenue " + payload);
                if (instance != null && instance.adEventListener != null) {
                    instance.adEventListener.accept(new AppsFlyerAdEvent(AppsFlyerAdRevenueWrapperType.MOPUB, payload, "impression"));
                }
            });
        }
    }

    public static class Builder {

        private Consumer<AppsFlyerAdEvent> adEventListener;

        public Builder(Application application) {
        }

        /**
         * Networks are ignored here, so the MoPub wrapper reports impressions whether or not MOPUB
         * was added; the real builder tracks only the networks it is given.
         */
        public Builder addNetworks(AppsFlyerAdRevenueWrapperType... networks) {
            return this;
        }

        public Builder adEventListener(Consumer<AppsFlyerAdEvent> listener) {
            adEventListener = listener;
            return this;
        }

        public AppsFlyerAdRevenue build() {
            return new AppsFlyerAdRevenue(this);
        }
    }
}
