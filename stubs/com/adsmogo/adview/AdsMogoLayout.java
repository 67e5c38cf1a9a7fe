package com.adsmogo.adview;

/**
 * Stand-in for the AdsMogo ad SDK's layout, which is not rebuilt here: the app shows no ads and
 * only calls clear() when its start screen is destroyed, so clear() has nothing to release.
 */
public class AdsMogoLayout {

    public static void clear() {
    }
}
