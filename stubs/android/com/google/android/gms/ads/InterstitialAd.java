/*
 * Stand-in for AdMob's interstitial (ad services are not rebuilt): loadAd loads an ad at once and tells
 * the listener onAdLoaded on the main thread afterwards; show() "shows" it: it is unloaded until the next
 * loadAd, and the listener hears onAdClosed on the main thread afterwards.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        tell(true);
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Fires no onAdOpened and closes at once; AdMob's listener hears onAdOpened on display and
     * onAdClosed when the user dismisses it.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            tell(false);
        }
    }

    private void tell(final boolean adLoaded) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && adLoaded) {
                    listener.onAdLoaded();
                } else if (listener != null) {
                    listener.onAdClosed();
                }
            }
        });
    }
}
