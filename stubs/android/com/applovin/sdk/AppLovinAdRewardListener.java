/* Stand-in for AppLovin's AppLovinAdRewardListener (ad services are not rebuilt). */
package com.applovin.sdk;

public interface AppLovinAdRewardListener {
}
