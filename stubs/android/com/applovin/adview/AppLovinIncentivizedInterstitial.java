/* Stand-in for AppLovin's rewarded videos (ad services are not rebuilt): it loads none. */
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAdLoadListener;

public class AppLovinIncentivizedInterstitial {

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial();
    }

    public void preload(AppLovinAdLoadListener listener) {
    }
}
