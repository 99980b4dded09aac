// Stand-in for MoPub's SDK configuration: the ad unit and log level given at initialisation.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public class SdkConfiguration {

    private final String adUnitId;

    private final MoPubLog.LogLevel logLevel;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        logLevel = builder.logLevel;
    }

    @Override
    public String toString() {
        return "adUnitId=" + adUnitId + " logLevel=" + logLevel;
    }

    /**
     * Keeps only the ad unit and the log level; MoPub's own builder also takes mediation and
     * network settings, which this stub lacks.
     */
    public static class Builder {

        private final String adUnitId;

        private MoPubLog.LogLevel logLevel = MoPubLog.LogLevel.INFO;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            this.logLevel = logLevel;
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}
