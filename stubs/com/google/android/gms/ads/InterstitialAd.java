// Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so every load fails
// and there is never an ad to show.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * A full-screen ad. loadAd tells the listener, on the main looper, that the load failed.
 */
public class InterstitialAd {

    private static final String TAG = "InterstitialAd";
    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        // Always fails here. The SDK's loads an ad over the network.
        new Handler(context.getMainLooper()).post(() -> {
            if (adListener != null)
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "Network error"));
        });
    }

    /** No load ever succeeds here. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w(TAG, "Interstitial " + adUnitId + " not shown: no ad loaded");
    }
}
