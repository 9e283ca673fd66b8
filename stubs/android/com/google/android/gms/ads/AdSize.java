/* Stand-in for AdMob's banner sizes (ad services are not rebuilt). */
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();
}
