/*
 * Drives HomeActivity under Robolectric against the stub server that AppTestCase provides. It
 * checks the category grid, toolbar search, tapping a station, the now-playing bar, the drawer
 * rows, and Home's behaviour when requests fail. Most tests start with the inherited openHome,
 * then act on views and read the services or activities recorded by the shadow application or
 * activity. Playback is checked through static fields of PlaybackState and RadiophonyService. The
 * failure test changes the radio.api_key and radio.base_url system properties before each fresh
 * build of Home.
 */
package com.normerio.radiousa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.normerio.radiousa.activities.FavouriteActivity;
import com.normerio.radiousa.activities.HomeActivity;
import com.normerio.radiousa.activities.PlayerActivity;
import com.normerio.radiousa.activities.SettingsActivity;
import com.normerio.radiousa.activities.TrendActivity;
import com.normerio.radiousa.services.RadiophonyService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import app.core.runtime.support.media.common.util.BackgroundService;
import app.core.runtime.support.media.common.util.PlaybackState;

/** Browsing Home, its search, playing a station, the bar and the drawer. */
public class BrowseTest extends AppTestCase {
    @Test
    public void categoriesOpenTheirStationsWithoutEmptyRowsAndBackLeadsToTheExitDialog() {
        openHome();
        // The category grid is laid out in two columns.
        assertEquals(2, ((StaggeredGridLayoutManager) categories.getLayoutManager()).getSpanCount());
        openCategory(0);
        assertFalse(visible(categories));
        // Asserting the exact list of category 0's rows, in adapter order, also shows that no
        // blank row sits among them.
        assertEquals(Arrays.asList("Pop Hits", "Top Forty", "Retry FM"), rowTexts(stations, R.id.tv_station_name));

        // The first back press returns from the stations to the grid. The second, made with the
        // grid showing, opens the exit dialog instead of finishing.
        home.onBackPressed();
        assertTrue(visible(categories));
        assertFalse(visible(stations));
        home.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // Choosing the tv_no button dismisses the dialog and keeps Home running.
        exit.findViewById(R.id.tv_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void toolbarSearchFiltersTheListOnScreen() {
        openHome();
        idle(100);
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Matching ignores case: "TA" keeps "Talk" and drops "Pop". Clearing the query brings both
        // rows back.
        search.setQuery("TA", false);
        assertEquals(Collections.singletonList("Talk"), rowTexts(categories, R.id.tv_station_name));
        search.setQuery("", false);
        assertEquals(Arrays.asList("Pop", "Talk"), rowTexts(categories, R.id.tv_station_name));

        openCategory(0);
        // On the stations list the same box filters station names, so "fm" leaves only "Retry FM".
        search.setQuery("fm", false);
        assertEquals(Collections.singletonList("Retry FM"), rowTexts(stations, R.id.tv_station_name));

        // The next category's stations are searched, not the first one's.
        search.setQuery("", false);
        home.onBackPressed();
        // City Talk belongs to category 1, so a result drawn from category 0's list would fail the
        // check.
        openCategory(1);
        search.setQuery("talk", false);
        assertEquals(Collections.singletonList("City Talk"), rowTexts(stations, R.id.tv_station_name));
    }

    @Test
    public void tappingAStationPlaysItReportsThePlayAndOpensThePlayer() {
        ActivityController<HomeActivity> controller = openHome();
        openCategory(0);
        // Reads the play count for station id 12 before the tap, so the wait below looks for
        // exactly one more report.
        int before = server.plays("12");
        // Row 1 is "Top Forty", which gives index 1 and the stream path stream/12.
        tapRow(stations, 1);

        assertTrue(PlaybackState.playing);
        assertEquals("Top Forty", PlaybackState.stationName);
        assertEquals(1, PlaybackState.index);
        assertEquals(server.baseUrl() + "stream/12", PlaybackState.streamUri);
        // Started services are read in start order: the radio service first, then
        // BackgroundService.
        Intent radio = shadowOf(app).getNextStartedService();
        assertEquals(RadiophonyService.class.getName(), radio.getComponent().getClassName());
        assertEquals(PlaybackState.serviceAction, radio.getAction());
        assertEquals("Top Forty", RadiophonyService.stations.getName());
        Intent background = shadowOf(app).getNextStartedService();
        assertEquals(BackgroundService.class.getName(), background.getComponent().getClassName());
        // The play report reaches the server asynchronously, so the test polls for up to 10 s
        // instead of asserting at once.
        waitFor("the play report", () -> server.plays("12") == before + 1, 10000);

        PlayerActivity player = follow(home, PlayerActivity.class);
        assertEquals("Top Forty", ((TextView) player.findViewById(R.id.tv_station_name)).getText().toString());

        // Back on Home the now-playing bar shows the station; its go button reopens the player.
        controller.pause().resume();
        assertTrue(visible(home.findViewById(R.id.relative)));
        assertEquals("Top Forty", HomeActivity.stationNameText.getText().toString());
        home.findViewById(R.id.iv_go).performClick();
        Intent again = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), again.getComponent().getClassName());
        // The reopened player is told it came from the bar through the extra from=play.
        assertEquals("play", again.getStringExtra("from"));
        PlayerActivity reopened = launch(PlayerActivity.class, again);
        assertEquals("Top Forty", ((TextView) reopened.findViewById(R.id.tv_station_name)).getText().toString());
    }

    @Test
    public void drawerRowsOpenFavouritesTrendsTheStorePageAndSettings() {
        openHome();
        ListView drawer = home.findViewById(R.id.lv_drawer);
        assertEquals(4, drawer.getAdapter().getCount());
        // The expected screens follow drawer row order. A null entry marks the row that opens the
        // store page through ACTION_VIEW rather than an app screen.
        Class<?>[] screens = {FavouriteActivity.class, TrendActivity.class, null, SettingsActivity.class};
        for (int i = 0; i < 4; i++) {
            // getView builds a fresh row for each click, and i is passed as both position and id.
            drawer.performItemClick(drawer.getAdapter().getView(i, null, drawer), i, i);
            Intent next = shadowOf(home).getNextStartedActivity();
            if (screens[i] == null) {
                assertEquals(Intent.ACTION_VIEW, next.getAction());
                assertEquals("market://details?id=com.normerio.radiousa", next.getDataString());
            } else {
                assertEquals(screens[i].getName(), next.getComponent().getClassName());
            }
        }
    }

    @Test
    public void failedRequestsLeaveHomeUsable() {
        // With a wrong key the category request fails, and the grid still has no adapter after 2 s
        // of idling.
        System.setProperty("radio.api_key", "wrong");
        openHomeWithoutWaiting();
        idle(2000);
        assertNull(categories.getAdapter());
        // An answer that is no JSON (an image) leaves the categories empty too.
        System.setProperty("radio.api_key", server.apiKey());
        // Pointing the base URL at the server's image path makes the category request return image
        // bytes instead of JSON.
        System.setProperty("radio.base_url", server.baseUrl() + "image/");
        openHomeWithoutWaiting();
        // No callback marks the end of the request, so this waits a fixed second of wall time; the
        // condition turns true only after that.
        long answered = System.currentTimeMillis() + 1000;
        waitFor("the answer", () -> System.currentTimeMillis() > answered, 5000);
        assertNull(categories.getAdapter());
        // Port 1 on localhost is a port nothing is expected to listen on, so the connection itself
        // fails.
        System.setProperty("radio.base_url", "http://localhost:1/");
        openHomeWithoutWaiting();
        idle(2000);
        assertNull(categories.getAdapter());
        // Even with no data loaded, back still opens the exit dialog.
        home.onBackPressed();
        assertNotNull(ShadowDialog.getLatestDialog());
    }

    /**
     * Builds Home without the inherited helper and sets only home and categories, so stations
     * keeps its earlier value.
     */
    private void openHomeWithoutWaiting() {
        home = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup().get();
        categories = home.findViewById(R.id.recCategory);
    }
}
