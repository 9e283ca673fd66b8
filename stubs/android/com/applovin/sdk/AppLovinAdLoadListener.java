/* Stand-in for AppLovin's AppLovinAdLoadListener (ad services are not rebuilt). */
package com.applovin.sdk;

public interface AppLovinAdLoadListener {
}
