/* Stand-in for AppLovin's interstitial dialog (ad services are not rebuilt). */
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdDisplayListener;

public interface AppLovinInterstitialAdDialog {

    void setAdDisplayListener(AppLovinAdDisplayListener listener);
}
