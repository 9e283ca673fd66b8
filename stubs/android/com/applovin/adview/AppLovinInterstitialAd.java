/* Stand-in for AppLovin's interstitials (ad services are not rebuilt): a dialog that shows nothing. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinSdk;

public class AppLovinInterstitialAd {

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog() {
            // Ignores the listener; AppLovin's dialog calls adDisplayed and adHidden.
            @Override
            public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            }
        };
    }
}
