// Stand-in for the consent SDK (com.ayoubfletcher.consentsdk): no consent service is reachable
// here, so a plain dialog asks the user and ad requests carry nothing.
package com.ayoubfletcher.consentsdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

/**
 * Asks for ad consent through a plain dialog and hands out ad requests.
 */
public class ConsentSDK {

    /** Whether the user counts as inside the EEA; false unless a test sets it. */
    private static boolean userLocationWithinEea = false;

    private final Context context;
    private final String logTag;
    private final String privacyUrl;
    private final String publisherId;

    private ConsentSDK(Builder builder) {
        context = builder.context;
        logTag = builder.logTag;
        privacyUrl = builder.privacyUrl;
        publisherId = builder.publisherId;
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return userLocationWithinEea;
    }

    /** For tests: put the user inside or outside the EEA. */
    public static void setUserLocationWithinEea(boolean withinEea) {
        userLocationWithinEea = withinEea;
    }

    public static AdRequest getAdRequest(Context context) {
        // Always an empty request here. The library's request adds the non-personalised-ads extra
        // when consent was not given.
        return new AdRequest();
    }

    /**
     * Shows the consent dialog (kept in Builder.dialog); either button answers through the
     * callback. The dialog cannot be cancelled, so an answer always comes.
     */
    public void checkConsent(ConsentCallback callback) {
        Builder.dialog = new AlertDialog.Builder(context)
                .setTitle("Ads consent")
                .setMessage("May we show you personalised ads? Privacy policy: " + privacyUrl)
                .setCancelable(false)
                .setPositiveButton("Yes, personalised ads", (d, which) -> answer(callback, true))
                .setNegativeButton("No, non-personalised", (d, which) -> answer(callback, false))
                .show();
    }

    private void answer(ConsentCallback callback, boolean consented) {
        Log.d(logTag, "Consent for " + publisherId + ": " + consented);
        callback.onResult(consented);
    }

    public interface ConsentCallback {
        void onResult(boolean consented);
    }

    public static class Builder {

        /** The last consent dialog shown; the caller dismisses it once answered. */
        public static Dialog dialog;

        private final Context context;
        private String logTag = "ConsentSDK";
        private String privacyUrl;
        private String publisherId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addCustomLogTag(String logTag) {
            this.logTag = logTag;
            return this;
        }

        public Builder addPrivacyPolicy(String privacyUrl) {
            this.privacyUrl = privacyUrl;
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            this.publisherId = publisherId;
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK(this);
        }
    }
}
