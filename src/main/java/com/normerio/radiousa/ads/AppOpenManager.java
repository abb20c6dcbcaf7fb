/*
 * The constructor registers for activity callbacks, to know the screen to show over, and for
 * process lifecycle, to hear each foreground start, then begins the first load. fetchAd returns at
 * once while a loaded ad is held. showAdIfAvailable takes the ad out of its field before showing
 * it, and the dismiss and failure callbacks start the next load.
 */
package com.normerio.radiousa.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.normerio.radiousa.AppController;
import com.normerio.radiousa.R;

import app.core.runtime.support.media.common.util.AdRequestFactory;

/**
 * Loads an app-open ad at start and shows it over the current screen each time the app comes to
 * the foreground, unless a keyword track is playing.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks, DefaultLifecycleObserver {
    private final Application application;
    private AppOpenAd appOpenAd;
    private Activity currentActivity;
    private boolean showing;

    public AppOpenManager(Application application) {
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        fetchAd();
    }

    public void fetchAd() {
        if (appOpenAd != null) return;
        AppOpenAd.load(application, application.getString(R.string.app_open_ad_unit_id),
                AdRequestFactory.createRequest(application), new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        // A failed load leaves the field empty, so the next foreground start calls
                        // fetchAd again and retries.
                        appOpenAd = null;
                    }
                });
    }

    /** The app came to the foreground. */
    @Override
    public void onStart(LifecycleOwner owner) {
        showAdIfAvailable();
    }

    public void showAdIfAvailable() {
        // Each blocker also calls fetchAd, which does nothing when an ad is already held; so a
        // missing ad is requested again on every foreground start.
        if (showing || appOpenAd == null || currentActivity == null || AppController.hasKeywordMatch) {
            fetchAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        // The field is emptied before showing, so the same ad cannot be shown twice, and fetchAd
        // in the callbacks is free to load a replacement.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // showing stays true from the moment the ad appears until it is dismissed or
                // fails, and stops a second foreground start from showing another over it.
                showing = true;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                showing = false;
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                showing = false;
                fetchAd();
            }
        });
        ad.show(currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed record the screen, so the ad shows over the screen most
        // recently brought forward.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only when the destroyed screen is the one held, so a late destroy of an older
        // screen does not drop the current one.
        if (currentActivity == activity) currentActivity = null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
