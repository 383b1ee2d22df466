/*
 * Launch screen that lays out and animates its logo views, may ask for ad consent, and then shows
 * a full-screen ad before opening MainActivity. onCreate sizes the views first. It then either
 * runs the consent check or goes straight to the ad step. The consent path stores a preference
 * flag, so the check is skipped on later launches once it has returned a result. MainActivity is
 * started only from the ad listener: when the ad closes, or three seconds after it fails to load.
 */
package com.evlalio.imagetopdf.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.evlalio.imagetopdf.R;
import com.evlalio.imagetopdf.utils.Resize;

public class SplashActivity extends AppCompatActivity {

    ImageView logo, text, gif;
    private ConsentSDK consentSDK;
    InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
        Resize.checkAds = 1;
        // Must run before checkConsent below, which is called on the consentSDK field this
        // assigns.
        initConsentSDK(SplashActivity.this);
        // Consent is asked only when no earlier result is stored, a network connection exists, and
        // the SDK reports the user inside the EEA; any other case goes straight to the ad step.
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this)) {
            consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean consented) {
                    // Storing the flag first makes isConsentDone return true on later launches,
                    // whatever the consent answer was.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });

        } else
            goToMain();
    }

    private void init() {
        logo = findViewById(R.id.logo);
        text = findViewById(R.id.text);
        gif = findViewById(R.id.gif);
        // Runs before the setSize calls below, which size each view from the fixed width and
        // height passed to them.
        Resize.getHeightAndWidth(this);
        Resize.setSize(logo, 1080, 1147, true);
        Resize.setSize(text, 457, 108, true);
        Resize.setSize(gif, 450, 171, true);
        Glide.with(SplashActivity.this).load(R.drawable.splash_loading).into(gif);
    }

    private void initConsentSDK(Context context) {
        try {
            consentSDK = new ConsentSDK.Builder(this)
                    .addCustomLogTag("CUSTOM_TAG") // Add custom tag
                    .addPrivacyPolicy(getString(R.string.privacy_link)) // Add your privacy policy url
                    .addPublisherId(getString(R.string.admob_publisher_id)) // Add your admob publisher id
                    .build();
        } catch (Exception e) {
        }
    }

    /**
     * Does not start MainActivity itself; that happens in the interstitial listener set up by
     * loadInterstitial.
     */
    private void goToMain() {
        loadInterstitial();
    }

    void setPref() {
        SharedPreferences.Editor editor = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
        editor.putBoolean("isDone", true);
        editor.apply();
    }

    boolean isConsentDone() {
        SharedPreferences preferences = getSharedPreferences("consentpreff", MODE_PRIVATE);
        return preferences.getBoolean("isDone", false);
    }

    /**
     * True only when an active network exists and reports itself connected; no active network
     * gives false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    private void loadInterstitial() {
        interstitialAd = new InterstitialAd(SplashActivity.this);
        interstitialAd.setAdUnitId(getString(R.string.admob_fullscreen_splash_id));
        // The listener decides when MainActivity starts: after a failed load it waits 3000 ms, and
        // after a successful load it shows the ad and waits for it to close. Both paths finish
        // this activity, so back does not return to the splash.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                }, 3000);
            }

            @Override
            public void onAdLoaded() {
                interstitialAd.show();
            }

            @Override
            public void onAdClosed() {
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
            }
        });
        interstitialAd.loadAd(ConsentSDK.getAdRequest(this));
    }
}
