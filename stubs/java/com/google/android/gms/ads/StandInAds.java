/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it lets the app's ad code
 * run. A load succeeds on the main looper unless StandInAds.failLoads is set.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** The stand-in's own switch: a test sets failLoads to make every load fail. */
public final class StandInAds {
    public static volatile boolean failLoads;

    /** Runs one of the two outcomes on the main looper, as the SDK delivers its callbacks. */
    public static void deliver(Runnable loaded, Runnable failed) {
        final boolean fail = failLoads;
        new Handler(Looper.getMainLooper()).post(fail ? failed : loaded);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(3, "No fill (stand-in)");
    }
}
