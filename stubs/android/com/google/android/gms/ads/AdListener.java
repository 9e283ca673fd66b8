/* Stand-in for AdMob's ad listener (ad services are not rebuilt). */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
