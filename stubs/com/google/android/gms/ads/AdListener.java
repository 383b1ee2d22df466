// Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so a listener only
// ever hears onAdFailedToLoad.
package com.google.android.gms.ads;

/**
 * Callbacks of an ad; each does nothing unless overridden.
 */
public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClosed() {
    }
}
