/*
 * Robolectric tests of the trend and favourites screens against the stub server. The trend test
 * reports plays straight to the server's radio/play endpoint and expects trend/all to rank them on
 * screen. It then checks the search filter and that one tap opens the player once, with playback
 * starting. Last, it points the API at an image so that parsing fails. The favourites test stars a
 * station from the player, replays it from the favourites list, and unstars it.
 */
package com.normerio.radiousa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.normerio.radiousa.activities.FavouriteActivity;
import com.normerio.radiousa.activities.PlayerActivity;
import com.normerio.radiousa.activities.TrendActivity;
import com.normerio.radiousa.services.RadiophonyService;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import app.core.runtime.support.media.common.util.ConfigReader;
import app.core.runtime.support.media.common.util.PlaybackState;

/** Trends with their play counts, and favourites. */
public class TrendsFavouritesTest extends AppTestCase {
    /**
     * One plain GET to radio/play with the key as a query parameter; the server adds one to that
     * station's count. Reading the whole body waits for the answer, so each play is counted before
     * the next call.
     */
    private static void reportPlay(String id) throws Exception {
        try (InputStream in = new URL(server.baseUrl() + "index.php/endpoint/radio/play?id=" + id
                + "&X-API-KEY=" + server.apiKey()).openStream()) {
            in.readAllBytes();
        }
    }

    @Test
    public void trendsListTheCountedPlaysFilterAndATapOpensOnePlayer() throws Exception {
        // Three plays for 22 and one for 11: trend/all sorts by count, highest first, so 22 (City
        // Talk, count 3) comes before 11 (Pop Hits, count 1).
        for (String id : new String[] {"22", "22", "22", "11"}) reportPlay(id);
        TrendActivity trends = launch(TrendActivity.class, new Intent());
        RecyclerView list = trends.findViewById(R.id.recTrend);
        waitFor("trends", () -> list.getAdapter() != null, 10000);
        assertEquals(Arrays.asList("City Talk", "Pop Hits"), rowTexts(list, R.id.tv_station_name));
        // The counts are compared as text because the server sends each count as a string.
        assertEquals(Arrays.asList("3", "1"), rowTexts(list, R.id.tv_station_count));

        idle(100);
        Toolbar toolbar = trends.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // false sets the query without submitting it, so the list must filter on the text alone;
        // the lower-case "pop" still matches "Pop Hits".
        search.setQuery("pop", false);
        assertEquals(Collections.singletonList("Pop Hits"), rowTexts(list, R.id.tv_station_name));

        // Row 0 of the filtered list is Pop Hits, not City Talk, so the assertions below show that
        // the tap uses the filtered position.
        tapRow(list, 0);
        assertEquals("Pop Hits", PlaybackState.stationName);
        assertEquals("Pop Hits", RadiophonyService.stations.getName());
        Intent player = shadowOf(trends).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("trend", player.getStringExtra("from"));
        // getNextStartedActivity removes the intent it returns, so a second null means exactly one
        // player start.
        assertNull("the player opens once", shadowOf(trends).getNextStartedActivity());
        // Nothing played before: the station still plays once the Player is open.
        runServices();
        assertPlaying(launch(PlayerActivity.class, player));

        // An answer that is no trend list (an image) leaves the grid empty.
        System.setProperty("radio.base_url", server.baseUrl() + "image/");
        TrendActivity broken = launch(TrendActivity.class, new Intent());
        // The latest dialog closing marks the request as finished; only then is the missing
        // adapter meaningful.
        waitFor("the answer", () -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertNull(((RecyclerView) broken.findViewById(R.id.recTrend)).getAdapter());
    }

    @Test
    public void starredStationIsListedInFavouritesAndPlaysFromThere() {
        FavouriteActivity empty = launch(FavouriteActivity.class, new Intent());
        // No station is starred yet, so the screen is expected to show its empty label.
        assertTrue(visible(empty.findViewById(R.id.tv_nofav)));

        openHome();
        openCategory(0);
        tapRow(stations, 0);
        PlayerActivity player = follow(home, PlayerActivity.class);
        player.findViewById(R.id.iv_fav).performClick();
        // The star applies to RadiophonyService.stations, the station the player currently holds.
        assertTrue(ConfigReader.getInstance(app).isFavourite(RadiophonyService.stations));

        FavouriteActivity favourites = launch(FavouriteActivity.class, new Intent());
        assertFalse(visible(favourites.findViewById(R.id.tv_nofav)));
        RecyclerView list = favourites.findViewById(R.id.recyclerview);
        assertEquals(Collections.singletonList("Pop Hits"), rowTexts(list, R.id.tv_station_name));
        // Started services and the playback state are cleared so that the next tap has to set them
        // again; the station name asserted below therefore comes from the favourites tap itself.
        shadowOf(app).clearStartedServices();
        PlaybackState.stationName = "";
        PlaybackState.playing = false;
        tapRow(list, 0);
        assertEquals("Pop Hits", PlaybackState.stationName);
        runServices();
        Intent reopened = shadowOf(favourites).getNextStartedActivity();
        // The player learns it was opened from favourites through the "from" extra, as the trend
        // test expects "trend".
        assertEquals("fav", reopened.getStringExtra("from"));

        PlayerActivity again = launch(PlayerActivity.class, reopened);
        assertPlaying(again);
        // A second click on the star removes the favourite, leaving the stored list empty.
        again.findViewById(R.id.iv_fav).performClick();
        assertEquals(0, ConfigReader.getInstance(app).getFavourites(app).size());
    }
}
