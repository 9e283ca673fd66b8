/* Stand-in for AdMob's ad request (ad services are not rebuilt): carries nothing. */
package com.google.android.gms.ads;

public final class AdRequest {

    public static final class Builder {

        /**
         * Ignores the id, unlike AdMob's.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
