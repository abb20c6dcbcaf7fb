/*
 * Robolectric tests of start-up: the splash is launched from the package's own launch intent and
 * must hand over to home at the right moment, or show an interstitial first, or go at once, or not
 * at all. Home is then checked for its category list, its analytics event and the consent flag.
 * Statics such as FullScreenAd.shownCount, AppController.appReady and
 * PlaybackState.consentFinished carry the state the tests set and read.
 */
package com.normerio.radiousa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.FullScreenAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.normerio.radiousa.activities.ActivitySplash;
import com.normerio.radiousa.activities.HomeActivity;

import org.junit.Test;

import app.core.runtime.support.media.common.util.PlaybackState;

/** The start, and the start-up's analytics and consent. */
public class StartTest extends AppTestCase {
    /**
     * The intent the package manager reports for the app's launcher entry, so the splash starts as
     * it would from the device's home screen.
     */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void splashOpensHomeAfterItsDelayAndHomeShowsTheCategories() {
        ActivitySplash splash = launch(ActivitySplash.class, launcher());
        // The delay is pinned from both sides: nothing is started after 4400 ms, but home is
        // started after 4600 ms in all, so the splash waits somewhere in between.
        idle(4400);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(200);
        HomeActivity home = follow(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
        assertEquals("no interstitial without keyword match or readiness", 0, FullScreenAd.shownCount);
        RecyclerView categories = home.findViewById(R.id.recCategory);
        // The adapter is set only once the categories have come back from the server, so this
        // polls for up to ten seconds instead of asserting at once.
        waitFor("categories", () -> categories.getAdapter() != null, 10000);
        // Category rows reuse the tv_station_name view id for their label, which is why rowTexts
        // reads that id here.
        assertEquals(java.util.Arrays.asList("Pop", "Talk"), rowTexts(categories, R.id.tv_station_name));
    }

    @Test
    public void readyAppShowsAnInterstitialBeforeHome() {
        // Set before launch so the splash already sees the app as ready when it decides whether to
        // show the ad.
        AppController.appReady = true;
        ActivitySplash splash = launch(ActivitySplash.class, launcher());
        // 5000 ms is past the 4600 ms by which home starts in the test above, so the ad and the
        // hand-over have both had their turn.
        idle(5000);
        assertEquals(1, FullScreenAd.shownCount);
        follow(splash, HomeActivity.class);
    }

    @Test
    public void extraIOneOpensHomeAtOnce() {
        // With extra "i" set to 1, home must start with no idling at all, skipping the splash
        // delay.
        ActivitySplash splash = launch(ActivitySplash.class, launcher().putExtra("i", 1));
        follow(splash, HomeActivity.class);
    }

    @Test
    public void backOnTheSplashCancelsHome() {
        ActivitySplash splash = launch(ActivitySplash.class, launcher());
        splash.onBackPressed();
        // 6000 ms is well past the moment home would otherwise start, so the null result shows
        // that back cancelled it rather than merely delaying it.
        idle(6000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void homeLogsItsAnalyticsEventAndFinishesConsent() {
        // Cleared first so that the true read later can only have been set by home's own start.
        PlaybackState.consentFinished = false;
        launch(HomeActivity.class, new Intent());
        FirebaseAnalytics analytics = AppController.getAnalytics();
        // lastIndexOf picks the newest SELECT_CONTENT event, and the same index reads eventParams,
        // which must stay parallel to eventNames.
        int last = analytics.eventNames.lastIndexOf(FirebaseAnalytics.Event.SELECT_CONTENT);
        assertTrue(last >= 0);
        assertEquals("home", analytics.eventParams.get(last).getString(FirebaseAnalytics.Param.ITEM_ID));
        assertEquals("home_screen", analytics.eventParams.get(last).getString(FirebaseAnalytics.Param.ITEM_NAME));
        assertTrue(analytics.collectionEnabled);
        // Consent is read only after 100 ms of idling, so it may be finished by a step posted to
        // the main looper rather than during launch itself.
        idle(100);
        assertTrue(PlaybackState.consentFinished);
        assertFalse(AppController.hasKeywordMatch);
    }
}
