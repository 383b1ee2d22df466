// Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so a banner never
// loads and the view stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

/**
 * A banner view. Its load fails as with no network: nothing is shown and the failure is logged.
 */
public class AdView extends FrameLayout {

    private static final String TAG = "AdView";
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest adRequest) {
        // Only logs here. The SDK's AdView requests a banner.
        Log.w(TAG, "Banner " + adUnitId + " (" + adSize + ") failed to load: no network");
    }
}
