// Stand-in for the Google Mobile Ads SDK: no ad network is reachable here, so every load fails
// with this error.
package com.google.android.gms.ads;

/**
 * Why an ad did not load: a code and a message.
 */
public class LoadAdError {

    /** The code of a load that could not reach the ad network. */
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final int code;
    private final String message;

    public LoadAdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
