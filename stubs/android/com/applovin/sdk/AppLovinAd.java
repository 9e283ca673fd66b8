/* Stand-in for AppLovin's AppLovinAd (ad services are not rebuilt). */
package com.applovin.sdk;

public interface AppLovinAd {
}
