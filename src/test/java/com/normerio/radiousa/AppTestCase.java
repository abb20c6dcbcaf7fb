/*
 * Base for the app's Robolectric tests. One RadioStubServer is shared by a test class. Before each
 * test, the process-wide static flags, playback state and stored lists are reset. After each test,
 * the player and the default EventBus are dropped so the next test starts fresh. The helpers move
 * the screens, services and lists along by running the paused main looper and, where background
 * threads must answer, by real sleeps.
 */
package com.normerio.radiousa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.normerio.radiousa.activities.HomeActivity;
import com.normerio.radiousa.activities.PlayerActivity;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.StandInAds;
import com.normerio.radiousa.services.RadiophonyService;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.core.runtime.support.media.common.util.FavouritesStore;
import app.core.runtime.support.media.common.util.PlaybackState;
import app.core.runtime.support.media.common.util.SleepTimer;
import stubserver.AppHost;
import stubserver.RadioStubServer;

/**
 * Runs the app on Robolectric against the stub server, as AppHost does, with helpers to follow the
 * screens and services the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * Made before a subclass's first test and closed after its last, so all its tests share it.
     */
    protected static RadioStubServer server;
    protected Application app;
    /**
     * One controller per service class, so a second start of the same service reaches the instance
     * already created, not a new one.
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new RadioStubServer(RadioStubServer.defaultData(), 0);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    @Before
    public void setUpApp() {
        server.pointSettingsHere();
        app = RuntimeEnvironment.getApplication();
        AppHost.installProviders();
        // These fields are static and outlive a test; each is put back to the value every test
        // expects to begin with.
        AppController.hasKeywordMatch = false;
        AppController.appReady = false;
        StandInAds.failLoads = false;
        FullScreenAd.shownCount = 0;
        PlaybackState.playing = false;
        PlaybackState.index = 0;
        PlaybackState.releaseReceiver = false;
        PlaybackState.artist = "";
        PlaybackState.album = "";
        SleepTimer.finished = false;
        SleepTimer.running = false;
        // The store keeps the list it is given, so handing it new empty lists leaves any list an
        // earlier screen still holds untouched.
        FavouritesStore.getInstance(app).saveStations(app, new ArrayList<>());
        FavouritesStore.getInstance(app).setTrends(app, new ArrayList<>());
    }

    @After
    public void releasePlayer() {
        // Answers still on their way from the stub land in this test, not in the next one's set-up.
        sleepPast(100);
        idle(100);
        // Null when the test never started playback; releasing and clearing it makes the next
        // test's service build a new player.
        if (RadiophonyService.player != null) {
            RadiophonyService.player.release();
            RadiophonyService.player = null;
        }
        RadiophonyService.stations = null;
        RadiophonyService.trendModel = null;
        // Screens a test left open stay subscribed to the process-wide bus: start the next test afresh.
        try {
            // EventBus.getDefault builds a new bus when this static field is null, so clearing it
            // drops every subscriber left from this test.
            java.lang.reflect.Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A missing field fails the test loudly rather than leaving stale subscribers behind.
            throw new AssertionError(e);
        }
    }

    protected HomeActivity home;
    protected RecyclerView categories;
    protected RecyclerView stations;

    protected ActivityController<HomeActivity> openHome() {
        // setup() takes the screen through create, start and resume.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, new Intent()).setup();
        home = controller.get();
        categories = home.findViewById(R.id.recCategory);
        stations = home.findViewById(R.id.recyclerview);
        // The adapter is set after loading, not during setup, so the test waits up to 10 seconds
        // for it.
        waitFor("categories", () -> categories.getAdapter() != null, 10000);
        return controller;
    }

    protected void openCategory(int position) {
        tapRow(categories, position);
        // The station list must both be shown and have an adapter before rows can be read or
        // tapped.
        waitFor("stations", () -> visible(stations) && stations.getAdapter() != null, 10000);
    }

    /** Runs the main looper, and lets background threads work, until the condition holds. */
    protected void waitFor(String what, BooleanSupplier condition, long millis) {
        // The deadline is wall-clock time. Each round sleeps at least 10 ms, so 10000 allows at
        // most about 1000 rounds.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            // Runs main-looper work due in the next 10 ms of looper time, then sleeps for real so
            // background threads can post their results.
            idle(10);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Real time passes here; the looper clock does not move.
     */
    protected static void sleepPast(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle(long millis) {
        // Advances the paused looper's clock by millis, running each task due up to then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The screen the given one started next, created as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from, Class<T> expected) {
        // Taking the intent removes it from the queue, so each started screen is followed once.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", next);
        // Fails when the started screen is of another class than expected.
        org.junit.Assert.assertEquals(expected.getName(), next.getComponent().getClassName());
        return launch(expected, next);
    }

    /** Starts each service the app asked for, one instance a class, as the system would. */
    protected void runServices() {
        // Drains the queue of started services; each intent is consumed, so a second call handles
        // only newer starts.
        for (Intent intent = shadowOf(app).getNextStartedService(); intent != null;
             intent = shadowOf(app).getNextStartedService()) {
            Class<? extends Service> type;
            try {
                type = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                // The service is created only the first time its class is seen; later intents
                // reuse it.
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            // Every start passes flags 0 and start id 1.
            controller.withIntent(intent).startCommand(0, 1);
        }
    }

    /** The texts that the list's rows show, after a layout pass. */
    protected static List<String> rowTexts(RecyclerView list, int textId) {
        // An exact 1080 by 4000 pixel pass makes the list bind its rows. Only rows that fit in
        // that height get a holder, so every row must fit for the loop below to find one.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            texts.add(((TextView) row.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Taps the list's row at the position. */
    protected static void tapRow(RecyclerView list, int position) {
        // The layout pass is what creates the holders; each row must have a tv_station_name view.
        rowTexts(list, R.id.tv_station_name);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, holder);
        holder.itemView.performClick();
    }

    /** The stream is started: prepared, and to play once buffered. */
    protected static boolean started() {
        // Needs a player; IDLE and ENDED count as not started even when playWhenReady is set.
        int state = RadiophonyService.player.getPlaybackState();
        return RadiophonyService.player.getPlayWhenReady() && (state == Player.STATE_BUFFERING || state == Player.STATE_READY);
    }

    /** The open Player keeps the station playing and shows pause. */
    protected static void assertPlaying(PlayerActivity player) {
        assertTrue(PlaybackState.playing);
        assertTrue(started());
        ImageView button = player.findViewById(R.id.iv_playupause);
        // The shadow records which resource the drawable was made from, so the pause icon is
        // checked by id.
        assertEquals(R.drawable.pause_btn, shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    /** How many receivers listen for the in-app broadcast action. */
    @SuppressWarnings("unchecked")
    protected int localReceivers(String action) throws ReflectiveOperationException {
        // LocalBroadcastManager keeps its receivers in the private map mActions, keyed by action;
        // an action with no list has 0 receivers.
        java.lang.reflect.Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        List<?> records = ((Map<String, List<?>>) actions.get(LocalBroadcastManager.getInstance(app))).get(action);
        return records == null ? 0 : records.size();
    }

    protected static boolean visible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    protected static ViewGroup root(Activity activity) {
        return (ViewGroup) activity.getWindow().getDecorView();
    }
}
