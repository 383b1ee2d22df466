// Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so a request carries
// nothing and every load fails.
package com.google.android.gms.ads;

/**
 * An ad request. The app builds none itself: ConsentSDK.getAdRequest hands one out.
 */
public class AdRequest {
}
