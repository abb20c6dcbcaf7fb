package app.core.runtime.support.media.common.util;

import android.app.Activity;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.normerio.radiousa.R;

/**
 * One interstitial kept loaded for the screen last attached. showAd runs the given action after the
 * ad is dismissed, or at once when none is loaded, and loads the next one.
 */
public final class InterstitialManager {
    private static InterstitialManager instance;
    private Activity activity;
    private InterstitialAd ad;

    public static synchronized InterstitialManager getInstance() {
        if (instance == null) {
            instance = new InterstitialManager();
        }
        return instance;
    }

    /** The screen the ad shows over; an ad is loaded for it when none is ready. */
    public void attach(Activity activity) {
        this.activity = activity;
        if (ad == null) load();
    }

    private void load() {
        InterstitialAd.load(activity, activity.getString(R.string.interstitial_ad_unit_id),
                AdRequestFactory.createRequest(activity), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd loaded) {
                        ad = loaded;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        ad = null;
                    }
                });
    }

    public void showAd(final Runnable then) {
        final InterstitialAd shown = ad;
        ad = null;
        if (shown == null || activity == null) {
            then.run();
            if (activity != null) load();
            return;
        }
        shown.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                then.run();
                load();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                then.run();
                load();
            }
        });
        shown.show(activity);
    }
}
