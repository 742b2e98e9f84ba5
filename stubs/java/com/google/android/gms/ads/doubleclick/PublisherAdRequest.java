package com.google.android.gms.ads.doubleclick;

/**
 * Stand-in for the Play Services Ads request (an ad service, not rebuilt here): built and handed to
 * PublisherAdView.loadAd, which ignores it.
 */
public class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
