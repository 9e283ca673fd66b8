/* Stand-in for the AppLovin SDK (ad services are not rebuilt): it serves no ads. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {

    private static final AppLovinSdk INSTANCE = new AppLovinSdk();

    public static void initializeSdk(Context context) {
    }

    public static AppLovinSdk getInstance(Context context) {
        return INSTANCE;
    }
}
