/*
 * Drives the player screen end to end through the shared AppTestCase helpers: most tests open
 * Home, pick a category and row, run the queued service starts, then follow the PlayerActivity
 * Home started and keep it in the player field. Assertions read the screen's views together with
 * the static PlaybackState and RadiophonyService fields, which the screens and services share.
 * That is why a test calls runServices after each start or resume before it checks playback. Other
 * tests cover EventBus titles, the notification and its broadcast toggle, phone calls, stream
 * retries and album-art lookups.
 */
package com.normerio.radiousa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.normerio.radiousa.activities.HomeActivity;
import com.normerio.radiousa.activities.SleeperActivity;
import com.normerio.radiousa.model.TrendModel;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import app.core.runtime.support.media.common.util.BackgroundService;
import app.core.runtime.support.media.common.util.FavouritesStore;

import com.google.android.exoplayer2.Player;
import com.normerio.radiousa.activities.PlayerActivity;
import com.normerio.radiousa.services.RadiophonyService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import app.core.runtime.support.media.common.util.MetadataEvent;
import app.core.runtime.support.media.common.util.PlaybackState;

/** The stream plays, its titles show, the controls and notification work. */
public class PlayerTest extends AppTestCase {
    /**
     * Set by playFromHome or by tests that build the screen themselves; text and icon read it, so
     * they only work after one of those assignments.
     */
    private PlayerActivity player;

    /**
     * Follows a user's path of Home, category, then row, and runs the queued service starts before
     * following the activity Home launched; row 2 of category 0 is the third station, Retry FM.
     */
    private PlayerActivity playFromHome(int category, int row) {
        openHome();
        openCategory(category);
        tapRow(stations, row);
        runServices();
        player = follow(home, PlayerActivity.class);
        return player;
    }

    /**
     * Trims the text, so spaces around a title don't affect the equality checks.
     */
    private String text(int id) {
        return ((TextView) player.findViewById(id)).getText().toString().trim();
    }

    /** Hears the stream titles the service posts. */
    public static class Titles {
        /**
         * Volatile, so a value stored on the posting thread is seen by the test thread; only the
         * latest event is kept.
         */
        public volatile MetadataEvent last;

        /**
         * EventBus only calls this once the instance is registered; until then last stays null.
         */
        @Subscribe
        public void onEvent(MetadataEvent event) {
            last = event;
        }
    }

    @Test
    public void stationPlaysAndItsStreamTitlesReachThePlayer() {
        Titles titles = new Titles();
        // Registered before playback starts so the first MetadataEvent can't be missed.
        EventBus.getDefault().register(titles);
        playFromHome(0, 0);
        // The long timeouts cover the real stream from the test server: first STATE_READY, then
        // the first title, then a second one.
        waitFor("ready", this::ready, 30000);
        waitFor("first title", () -> text(R.id.tv_artist).equals("Ada Lane"), 20000);
        assertEquals("Summer Song", text(R.id.tv_album));
        // The event names the station, while the screen's two fields show the track's artist and
        // title.
        assertEquals("Pop Hits", titles.last.getStreamName());
        waitFor("next title", () -> text(R.id.tv_artist).equals("Ben Cole"), 40000);
        assertEquals("Night Drive", text(R.id.tv_album));
        // The label joins artist and title with " - ".
        assertEquals("Ben Cole - Night Drive", AppController.selectedLabel);
        EventBus.getDefault().unregister(titles);
    }

    private boolean ready() {
        return RadiophonyService.player.getPlaybackState() == Player.STATE_READY;
    }

    private int icon(int id) {
        // Compares the resource id the shadow recorded for the drawable, since drawables have no
        // useful equality.
        return shadowOf(((ImageView) player.findViewById(id)).getDrawable()).getCreatedFromResId();
    }


    @Test
    public void playPauseNextPreviousShareAndAlarm() {
        playFromHome(0, 0);
        assertTrue(started());
        assertEquals(R.drawable.pause_btn, icon(R.id.iv_playupause));

        // A pause takes the player back to STATE_IDLE and flips the static flag and the icon
        // together.
        player.findViewById(R.id.iv_playupause).performClick();
        assertFalse(PlaybackState.playing);
        assertEquals(R.drawable.play_btn, icon(R.id.iv_playupause));
        assertEquals(Player.STATE_IDLE, RadiophonyService.player.getPlaybackState());
        player.findViewById(R.id.iv_playupause).performClick();
        runServices();
        assertEquals(R.drawable.pause_btn, icon(R.id.iv_playupause));
        assertTrue(started());

        // The list is Pop Hits, Top Forty, Retry FM: previous from the first wraps to the last.
        player.findViewById(R.id.iv_backward).performClick();
        // Index 2 is Retry FM on stream/15; next from there wraps to index 0, Pop Hits on
        // stream/11.
        runServices();
        assertEquals(2, PlaybackState.index);
        assertEquals("Retry FM", text(R.id.tv_station_name));
        assertEquals(server.baseUrl() + "stream/15", PlaybackState.currentUrl);
        player.findViewById(R.id.iv_forward).performClick();
        runServices();
        assertEquals(0, PlaybackState.index);
        assertEquals("Pop Hits", text(R.id.tv_station_name));
        assertEquals(server.baseUrl() + "stream/11", PlaybackState.currentUrl);

        Toolbar toolbar = player.findViewById(R.id.toolbar);
        // Fired by menu id; the share intent comes back wrapped in a chooser, so the text is read
        // from its EXTRA_INTENT.
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith(" I am Listening to "));
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(" on Pop Hits"));

        player.findViewById(R.id.iv_alarm).performClick();
        assertEquals(SleeperActivity.class.getName(), shadowOf(player).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nextAndPreviousWrapAroundTheTrendList() throws Exception {
        // Two trend entries on streams 11 and 12 test wrapping on a list shorter than the
        // category's three.
        List<TrendModel> trends = Arrays.asList(new Gson().fromJson("[{\"radio\":{\"name\":\"A\",\"radio_url\":\""
                + server.baseUrl() + "stream/11\"}},{\"radio\":{\"name\":\"B\",\"radio_url\":\""
                + server.baseUrl() + "stream/12\"}}]", TrendModel[].class));
        FavouritesStore.getInstance(app).setTrends(app, trends);
        // With from=trend, next and previous walk the stored trends: 0 → 1, then 1 wraps to 0,
        // then previous from 0 wraps to 1.
        PlaybackState.playing = true;
        ServiceController<RadiophonyService> service = Robolectric.buildService(RadiophonyService.class).create();
        player = launch(PlayerActivity.class, new Intent().putExtra("from", "trend"));
        player.playNext();
        assertEquals(1, PlaybackState.index);
        assertEquals("B", PlaybackState.stationName);
        player.playNext();
        assertEquals(0, PlaybackState.index);
        player.playPrevious();
        assertEquals(1, PlaybackState.index);
        assertEquals("B", RadiophonyService.trendModel.getRadio().getName());

        // A trend holds one Wi-Fi lock while it plays; a pause and the service's end release it,
        // and the end releases the player too.
        Intent start = new Intent(PlaybackState.serviceAction);
        service.get().onStartCommand(start, 0, 1);
        WifiManager.WifiLock lock = RadiophonyService.wifiLock;
        service.get().onStartCommand(start, 0, 2);
        // Compared by identity: a second start must reuse the same lock object, not create
        // another.
        assertTrue("one lock", lock == RadiophonyService.wifiLock);
        assertTrue(lock.isHeld());
        player.togglePlayPause();
        assertFalse(lock.isHeld());
        service.get().onStartCommand(start, 0, 3);
        assertTrue(lock.isHeld());
        service.destroy();
        assertFalse(lock.isHeld());
        assertNull(RadiophonyService.player);
    }

    @Test
    public void notificationShowsTheTrackAndItsControlTogglesOnceThenStopRemovesIt() {
        // Home's controller is kept for driving its lifecycle by hand, and the Player is built
        // from Home's started intent so it can be closed and rebuilt.
        ActivityController<HomeActivity> homeController = openHome();
        openCategory(0);
        tapRow(stations, 0);
        runServices();
        ActivityController<PlayerActivity> playerController =
                Robolectric.buildActivity(PlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        player = playerController.get();
        // The spaces are left on purpose; the notification must show both trimmed and joined as
        // "Ada Lane - Summer Song".
        PlaybackState.artist = "Ada Lane ";
        PlaybackState.album = " Summer Song";
        player.startService(new Intent(player, BackgroundService.class).setAction(PlaybackState.serviceAction));
        runServices();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getNotification(2);
        // Inflates the notification's RemoteViews into a throwaway FrameLayout so its TextViews
        // read like ordinary views.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertEquals("Pop Hits", ((TextView) shown.findViewById(R.id.tvTitleMedia)).getText().toString());
        assertEquals("Ada Lane - Summer Song", ((TextView) shown.findViewById(R.id.tvArtistMedia)).getText().toString());

        // The Player closes with Home in the back stack: one tap pauses, the next resumes.
        homeController.pause().stop();
        Intent reopen = player.getIntent();
        playerController.pause().stop().destroy();
        // setPackage makes the broadcast explicit to this app, and each send is followed by idle
        // so receivers run before the flag is checked.
        Intent tap = new Intent(PlayerActivity.helloAction).setPackage(app.getPackageName());
        app.sendBroadcast(tap);
        idle(100);
        assertFalse(PlaybackState.playing);
        app.sendBroadcast(tap);
        idle(100);
        assertTrue(PlaybackState.playing);
        // Home shown twice, then alone: a tap toggles once.
        homeController.start().resume().pause().resume();
        app.sendBroadcast(tap);
        idle(100);
        assertFalse(PlaybackState.playing);
        // Home and a Player both listen: a tap toggles once.
        homeController.pause();
        ActivityController<PlayerActivity> again = Robolectric.buildActivity(PlayerActivity.class, reopen).setup();
        app.sendBroadcast(tap);
        idle(100);
        assertTrue(PlaybackState.playing);

        // Both close; album-art answers still on the way land first.
        again.pause().stop().destroy();
        // The wait and drain let pending album-art callbacks finish before Home is destroyed; the
        // last service run must leave no notification 2.
        sleepPast(1000);
        idle(100);
        homeController.destroy();
        runServices();
        assertNull(shadowOf(manager).getNotification(2));
    }

    @Test
    public void ringingPausesAndIdleResumes() {
        // With READ_PHONE_STATE the screen can listen for calls; the shadow TelephonyManager hands
        // each setCallState to listeners, and idle(50) lets them run.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        openHome();
        openCategory(0);
        tapRow(stations, 0);
        runServices();
        ActivityController<PlayerActivity> controller =
                Robolectric.buildActivity(PlayerActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        player = controller.get();
        assertTrue(started());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(50);
        assertFalse(PlaybackState.playing);
        assertEquals(Player.STATE_IDLE, RadiophonyService.player.getPlaybackState());
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(50);
        assertTrue(PlaybackState.playing);
        runServices();
        assertTrue(started());

        // The user's own pause stays through a call; a closed Player no longer hears calls.
        player.findViewById(R.id.iv_playupause).performClick();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(50);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
        idle(50);
        assertFalse(PlaybackState.playing);
        player.findViewById(R.id.iv_playupause).performClick();
        controller.pause().stop().destroy();
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING);
        idle(50);
        // With the Player destroyed, the ring doesn't reach it, so playing stays true.
        assertTrue(PlaybackState.playing);
    }

    @Test
    public void streamThatFailsAtFirstIsRetriedUntilReady() {
        idle(10);
        sleepPast(2100);
        // Row 2 streams from stream/15, so exactly two more requests mean the failed first try and
        // one retry.
        int before = server.streamRequests("15");
        playFromHome(0, 2);
        waitFor("the retry", () -> server.streamRequests("15") == before + 2, 20000);
        waitFor("playback after the retry", () -> started() && RadiophonyService.player.getPlayerError() == null, 5000);
    }

    @Test
    public void trackTextIsCleanedAndSplitAtTheFirstHyphen() {
        playFromHome(0, 0);
        // The StreamUrl= part is dropped and the rest split at the first hyphen only: "A-B-C"
        // gives "A" and "B-C"; text without a hyphen leaves the artist empty.
        player.updateTrackInfo("StreamUrl=http://example.invalid/x A-B-C");
        assertEquals("A", text(R.id.tv_artist));
        assertEquals("B-C", text(R.id.tv_album));
        player.updateTrackInfo("No hyphen here");
        assertEquals("", text(R.id.tv_artist));
    }

    private static int pixelAtCentre(Bitmap bitmap) {
        // The centre pixel keeps a one-colour image's colour even after blurring.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    @Test
    public void streamTitleBringsItsAlbumArtAndAnUnknownTrackKeepsTheStationArt() throws Exception {
        openHome();
        openCategory(0);
        tapRow(stations, 0);
        player = follow(home, PlayerActivity.class);
        String stationArt = PlaybackState.imageUrl;
        PrintStream stdout = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The lookup is checked through what it prints, so System.out goes to a buffer and finally
        // restores it even if the wait times out.
        System.setOut(new PrintStream(printed, true));
        try {
            player.fetchAlbumArt(" Ada Lane ", " Summer & Song ");
            waitFor("the unknown track's answer", () -> printed.toString().contains("Track not found"), 10000);
        } finally {
            System.setOut(stdout);
        }
        // Names are trimmed and form-encoded: spaces become + and & becomes %26, so "Summer &
        // Song" can't split the query.
        assertTrue(printed.toString(), printed.toString().contains("&artist=Ada+Lane&track=Summer+%26+Song&format=json"));
        assertEquals(stationArt, PlaybackState.imageUrl);

        // The station plays: its stream title brings the album's third (large) image.
        runServices();
        String album = server.baseUrl() + "image/album/Pop-Hits-Vol-1-large.png";
        waitFor("the album art", () -> PlaybackState.imageUrl.equals(album), 30000);
        Intent last = null;
        // Drains the started services to find the newest; new album art must be followed by a
        // BackgroundService start.
        for (Intent next = shadowOf(app).getNextStartedService(); next != null; next = shadowOf(app).getNextStartedService()) last = next;
        assertEquals(BackgroundService.class.getName(), last.getComponent().getClassName());
        // The same image fetched from the test server gives the reference colour from its corner
        // pixel.
        int colour = BitmapFactory.decodeStream(new URL(album).openStream()).getPixel(0, 0);
        // Shown on the Player, and blurred behind it (one colour stays that colour).
        for (int id : new int[] {R.id.iv_station, R.id.iv_background}) {
            ImageView view = player.findViewById(id);
            waitFor("the album art shown", () -> view.getDrawable() instanceof BitmapDrawable
                    && pixelAtCentre(((BitmapDrawable) view.getDrawable()).getBitmap()) == colour, 10000);
        }
    }
}
