/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves: it lets the app's ad code
 * run. A load succeeds on the main looper unless StandInAds.failLoads is set.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
