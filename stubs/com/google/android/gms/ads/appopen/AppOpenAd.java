// Stand-in for the Google Mobile Ads SDK's app-open ad: no ad network is reachable here, so every
// load fails and no ad is ever handed out.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

/**
 * An app-open ad. load tells the callback, on the main looper, that the load failed.
 */
public class AppOpenAd {

    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    private AppOpenAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            AppOpenAdLoadCallback callback) {
        Log.d("AppOpenAd", "App-open ad " + adUnitId + " requested; no ad network, the load fails");
        // Always fails here. The SDK's load requests an ad over the network.
        new Handler(context.getMainLooper()).post(() -> callback.onAppOpenAdFailedToLoad(
                new LoadAdError(LoadAdError.ERROR_CODE_NETWORK_ERROR, "Network error")));
    }

    /** Never reached here, since no ad loads. */
    public void show(Activity activity) {
        Log.w("AppOpenAd", "No app-open ad to show in " + activity);
    }

    /**
     * Answers of load; each does nothing unless overridden.
     */
    public abstract static class AppOpenAdLoadCallback {

        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError error) {
        }
    }
}
