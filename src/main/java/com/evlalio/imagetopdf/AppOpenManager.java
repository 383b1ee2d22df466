/*
 * Registers itself in the constructor both for the lifecycle callbacks of every activity and as an
 * observer of the process lifecycle. The activity callbacks keep currentActivity on the last
 * started or resumed activity and clear it when that activity is destroyed. Each process start
 * shows the ad kept from the previous load on that activity, drops it, and starts a new load. So
 * the first start only loads, and an ad loaded during one foreground session appears at the next.
 */
package com.evlalio.imagetopdf;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an app-open ad each time the app comes to the foreground, when one is loaded, and loads
 * the next. ON_START reaches onStart through AppOpenManager_LifecycleAdapter.
 */
public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    private final Application application;
    /**
     * Null until a load succeeds and again once shown; each successful load overwrites it, so a
     * newer ad replaces one that was never shown.
     */
    private AppOpenAd appOpenAd;
    private Activity currentActivity;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        if (appOpenAd != null && currentActivity != null) {
            appOpenAd.show(currentActivity);
            // Cleared so the same ad object is never shown twice.
            appOpenAd = null;
        }
        // Runs on every start, including the first one when nothing has loaded yet, and even when
        // no activity was known to show on.
        fetchAd();
    }

    private void fetchAd() {
        // The result arrives later through the callback below, not before this method returns.
        AppOpenAd.load(application, application.getString(R.string.admob_app_open_id), ConsentSDK.getAdRequest(application),
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAppOpenAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
                        // Nothing to show; the next start asks again.
                    }
                });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Only the tracked activity clears the field, so destroying some other activity leaves the
        // current one in place.
        if (activity == currentActivity) {
            currentActivity = null;
        }
    }
}
