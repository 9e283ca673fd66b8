/* Stand-in for the Chartboost SDK (ad services are not rebuilt): it shows no ads. */
package com.chartboost.sdk;

import android.app.Activity;

public class Chartboost {

    /**
     * Ignores both ids; Chartboost's starts its SDK with them.
     */
    public static void startWithAppId(Activity activity, String appId, String appSignature) {
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onStop(Activity activity) {
    }

    public static void onDestroy(Activity activity) {
    }

    // No ad is ever on screen, so Back is left to the activity
    public static boolean onBackPressed() {
        return false;
    }
}
