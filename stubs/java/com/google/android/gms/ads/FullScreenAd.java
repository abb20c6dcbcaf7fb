/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it lets the app's ad code
 * run. A load succeeds on the main looper unless StandInAds.failLoads is set.
 */
package com.google.android.gms.ads;

import android.app.Activity;

/** What the stand-in's full-screen ads share: show() runs the shown, then dismissed callbacks. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    /** How many times any full-screen ad was shown, for a look from outside. */
    public static int shownCount;

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    protected void present(Activity activity, Runnable whileShown) {
        shownCount++;
        if (callback != null) callback.onAdShowedFullScreenContent();
        if (whileShown != null) whileShown.run();
        if (callback != null) callback.onAdDismissedFullScreenContent();
    }
}
