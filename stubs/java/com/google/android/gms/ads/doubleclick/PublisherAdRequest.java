/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest (com.google.android.gms, which no registry
 * serves here): an ad request with its test devices and network extras.
 */
package com.google.android.gms.ads.doubleclick;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.util.ArrayList;
import java.util.List;

public final class PublisherAdRequest {

    public static final String DEVICE_ID_EMULATOR = "EMULATOR";

    private final List<String> mTestDevices;
    private final List<AdMobExtras> mNetworkExtras;

    private PublisherAdRequest(final Builder builder) {
        mTestDevices = new ArrayList<String>(builder.mTestDevices);
        mNetworkExtras = new ArrayList<AdMobExtras>(builder.mNetworkExtras);
    }

    public static final class Builder {

        private final List<String> mTestDevices = new ArrayList<String>();
        private final List<AdMobExtras> mNetworkExtras = new ArrayList<AdMobExtras>();

        public Builder addTestDevice(final String deviceId) {
            mTestDevices.add(deviceId);
            return this;
        }

        /**
         * Google's builder takes any NetworkExtras, but this stub accepts only AdMobExtras.
         */
        public Builder addNetworkExtras(final AdMobExtras extras) {
            mNetworkExtras.add(extras);
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
