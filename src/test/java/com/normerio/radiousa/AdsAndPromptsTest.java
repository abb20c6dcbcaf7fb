/*
 * Tests built on AppTestCase's helpers for launching screens and tapping list rows. They check the
 * keyword match set by track updates and how it holds back banners, interstitials and the app-open
 * ad. They also cover the consent loader's error for a finished screen and both rating prompts,
 * Session and the AppRate-based DialogBuilder. Several tests set or read static fields such as
 * AppController.hasKeywordMatch and FullScreenAd.shownCount directly.
 */
package com.normerio.radiousa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.StandInAds;
import com.normerio.radiousa.activities.FavouriteActivity;
import com.normerio.radiousa.activities.PlayerActivity;
import com.normerio.radiousa.activities.TrendActivity;
import com.normerio.radiousa.model.Model_Stations;

import androidx.lifecycle.ProcessLifecycleOwner;

import hotchemi.android.rate.AppRate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.core.runtime.support.media.common.util.ConfigReader;
import app.core.runtime.support.media.common.util.ConsentCallback;
import app.core.runtime.support.media.common.util.ConsentLoader;
import app.core.runtime.support.media.common.util.DialogBuilder;
import app.core.runtime.support.media.common.util.InterstitialManager;
import app.core.runtime.support.media.common.util.Session;
import lib.radio.player.core.base.support.common.TrackInfoManager;

/** Ads, the keyword match, and the rating prompts. */
public class AdsAndPromptsTest extends AppTestCase {
    /**
     * Milliseconds in one day, the same 86400000 Session divides by, used here to backdate the
     * stored first-launch and install times.
     */
    private static final long DAY = 24L * 3600 * 1000;

    @Test
    public void keywordsMatchWholeWordsInAnyCase() {
        AppController controller = (AppController) app;
        // Case is ignored: "LOVE" matches "love".
        assertTrue(controller.containsAnyWord("love song", new String[] {"LOVE"}));
        // Whole words only, so "love" inside "lovely" is not a match.
        assertFalse(controller.containsAnyWord("lovely song", new String[] {"LOVE"}));
        // Empty text matches nothing.
        assertFalse(controller.containsAnyWord("", new String[] {"love"}));
    }

    @Test
    public void eachTrackUpdateSetsOrClearsTheKeywordMatchAndLabel() {
        TrackInfoManager tracks = TrackInfoManager.Companion.getInstance();
        // The update goes through the listener the app has set on TrackInfoManager. This title
        // meets a keyword, so the match is set, and the label holds the whole "Artist - Title"
        // text even though update splits it in two.
        tracks.update("Pastor Bob - Sunday Sermon", "Faith Radio");
        assertTrue(AppController.hasKeywordMatch);
        assertEquals("Pastor Bob - Sunday Sermon", AppController.selectedLabel);
        // A title with no keyword clears the match, so a match lasts only as long as its track.
        tracks.update("Gail Hart - Quiet Morning", "Faith Radio");
        assertFalse(AppController.hasKeywordMatch);
        assertEquals("Gail Hart - Quiet Morning", AppController.selectedLabel);
        // A track on another station matches as well; the match depends on the title text, not on
        // the stream.
        tracks.update("NEWS Desk - Headlines", "City Talk");
        assertTrue(AppController.hasKeywordMatch);
    }

    @Test
    public void whileAKeywordTrackPlaysNoBannerOrInterstitialIsShown() {
        openHome();
        openCategory(0);
        // Set by hand after the list is open, so each of the 20 taps below runs while a keyword
        // track is playing.
        AppController.hasKeywordMatch = true;
        for (int i = 0; i < 20; i++) {
            tapRow(stations, 0);
            idle(10);
        }
        // Not one interstitial across all 20 taps.
        assertEquals(0, FullScreenAd.shownCount);
        Activity player = follow(home, PlayerActivity.class);
        idle(10);
        // The player's banner stays hidden too.
        assertEquals(View.GONE, player.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void bannersShowWhenLoadedAndHideWhenALoadFails() {
        TrendActivity shown = launch(TrendActivity.class, new Intent());
        idle(10);
        AdView banner = shown.findViewById(R.id.adView);
        // The first screen's banner load succeeds, so it is shown.
        assertEquals(View.VISIBLE, banner.getVisibility());
        // From here every ad load fails, so the second screen's banner is hidden.
        StandInAds.failLoads = true;
        TrendActivity failed = launch(TrendActivity.class, new Intent());
        idle(10);
        assertEquals(View.GONE, failed.findViewById(R.id.adView).getVisibility());
    }

    @Test
    public void interstitialRunsTheActionAfterItIsDismissedOrAtOnceWithoutOne() {
        Activity screen = launch(FavouriteActivity.class, new Intent());
        idle(10);
        List<Integer> shownWhenRun = new ArrayList<>();
        InterstitialManager.getInstance().showAd(() -> shownWhenRun.add(FullScreenAd.shownCount));
        // The action ran before showAd returned, after the first ad had been shown and dismissed,
        // so it saw a count of 1.
        assertEquals("after the ad", Integer.valueOf(1), shownWhenRun.get(0));
        InterstitialManager.getInstance().showAd(() -> shownWhenRun.add(FullScreenAd.shownCount));
        // Right after an ad is used none is loaded, so the action runs at once and the count stays
        // 1.
        assertEquals("at once while the next loads", Integer.valueOf(1), shownWhenRun.get(1));
        idle(10);
        InterstitialManager.getInstance().showAd(() -> shownWhenRun.add(FullScreenAd.shownCount));
        // After idling a new ad has loaded, and it is shown before the action runs.
        assertEquals("the next one loaded", Integer.valueOf(2), shownWhenRun.get(2));
        assertNotNull(screen);
    }

    @Test
    public void favouriteTapsShowInterstitialsAtTheirOddsAndAlwaysOpenThePlayer() {
        Model_Stations station = new Model_Stations();
        station.setName("Pop Hits");
        station.setRadioUrl(server.baseUrl() + "stream/11");
        station.setImage_url(server.baseUrl() + "image/11.png");
        // One favourite is stored so the list has a row 0 to tap.
        ConfigReader.getInstance(app).addFavourite(app, station);
        FavouriteActivity favourites = launch(FavouriteActivity.class, new Intent());
        RecyclerView list = favourites.findViewById(R.id.recyclerview);
        for (int i = 0; i < 10; i++) {
            idle(10);
            tapRow(list, 0);
            // Every tap opens the player with "fav" as its from extra, whether or not an ad showed
            // first.
            assertEquals("fav", shadowOf(favourites).getNextStartedActivity().getStringExtra("from"));
        }
        // With ten taps this checks only that some ad was shown, not the rate.
        assertTrue("80% of taps show one", FullScreenAd.shownCount > 0);
    }

    @Test
    public void appOpenAdShowsWhenTheAppReturnsToTheForeground() {
        launch(FavouriteActivity.class, new Intent());
        idle(10);
        int before = FullScreenAd.shownCount;
        // Calls the process-lifecycle hook directly, as a return to the foreground would; an ad is
        // loaded and a screen is current, so one shows.
        AppController.appOpenManager.onStart(ProcessLifecycleOwner.get());
        assertEquals(before + 1, FullScreenAd.shownCount);
        // The idle first gives a replacement ad time to load, so the second check rests on the
        // keyword match.
        idle(10);
        AppController.hasKeywordMatch = true;
        AppController.appOpenManager.onStart(ProcessLifecycleOwner.get());
        assertEquals("none during a keyword track", before + 1, FullScreenAd.shownCount);
    }

    @Test
    public void consentReportsErrorForAScreenAlreadyGone() {
        Activity screen = launch(FavouriteActivity.class, new Intent());
        // Finished before load, so the loader has to report an error rather than completion.
        screen.finish();
        List<String> outcome = new ArrayList<>();
        ConsentLoader loader = new ConsentLoader(screen);
        loader.setCallback(new ConsentCallback() {
            @Override
            public void onComplete() {
                outcome.add("complete");
            }

            @Override
            public void onError() {
                outcome.add("error");
            }
        });
        loader.load();
        idle(10);
        // Exactly one callback, and it is the error.
        assertEquals(java.util.Collections.singletonList("error"), outcome);
    }

    @Test
    public void sessionPromptsOnceItsDaysAndLaunchesAreMet() {
        Activity screen = launch(FavouriteActivity.class, new Intent());
        // Needs two whole days and three launches.
        Session.configure(new Session.Options(2, 3));
        Session.start(screen);
        Session.start(screen);
        Session.start(screen);
        // Three launches, but less than a day since the first.
        assertFalse("no days yet", Session.track(screen));
        SharedPreferences prefs = screen.getSharedPreferences("session", Context.MODE_PRIVATE);
        // First launch moved three days back and the count lowered to 2: days now pass, launches
        // do not.
        prefs.edit().putLong("first_launch", System.currentTimeMillis() - 3 * DAY).putInt("launches", 2).apply();
        assertFalse("two launches", Session.track(screen));
        // A fourth start brings the count to 3, meeting both conditions.
        Session.start(screen);
        assertTrue(Session.track(screen));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The saved prompted flag blocks any later prompt.
        assertFalse("once", Session.track(screen));
    }

    @Test
    public void rateDialogWaitsForItsInstallDaysAndLaunches() throws Exception {
        Activity screen = launch(FavouriteActivity.class, new Intent());
        // AppRate keeps a private static singleton; it is cleared by reflection so this test's
        // settings and counts do not carry over from another test.
        java.lang.reflect.Field singleton = AppRate.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        for (int i = 0; i < 12; i++) {
            // Twelve monitor calls count twelve launches, meeting the launch condition.
            DialogBuilder.with(app).setInstallDays(6).setLaunchTimes(12).setShowLaterButton(false).monitor();
        }
        assertFalse("days not met", DialogBuilder.showIfMeetsConditions(screen));
        SharedPreferences prefs = app.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
        // Install date moved seven days back, past the six required.
        prefs.edit().putLong("android_rate_install_date", System.currentTimeMillis() - 7 * DAY).apply();
        assertTrue(DialogBuilder.showIfMeetsConditions(screen));
        // Showing the dialog starts no activity by itself.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
