package app.core.runtime.support.media.common.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Starts the ad SDK and builds the ad requests of every screen.
 */
public final class AdRequestFactory {
    public static void initialize(Context context) {
        MobileAds.initialize(context, status -> { });
    }

    public static AdRequest createRequest(Context context) {
        return new AdRequest.Builder().build();
    }
}
