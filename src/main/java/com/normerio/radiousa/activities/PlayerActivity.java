/*
 * Runs the now-playing screen for a radio stream and controls playback by writing the static
 * fields of PlaybackState and starting RadiophonyService and BackgroundService with
 * PlaybackState.serviceAction. onCreate loads a station list or a trend list, chosen by the "from"
 * intent extra, and then updatePlayerState draws the artwork, the play/pause icon and the
 * favourite star for the entry at PlaybackState.index. Buttons, a broadcast receiver and phone
 * call callbacks either toggle playback or move that index through the list, wrapping at both
 * ends. MetadataEvent posts from the EventBus reach updateTrackInfo, which splits a stream title
 * into artist and album and requests album art from a track.getinfo endpoint. Receivers and phone
 * listeners registered in onCreate and onResume are released again in onDestroy.
 */
package com.normerio.radiousa.activities;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normerio.radiousa.AppController;
import com.normerio.radiousa.R;
import com.normerio.radiousa.model.Model_Stations;
import com.normerio.radiousa.model.TrendModel;
import com.normerio.radiousa.services.RadiophonyService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.core.runtime.support.media.common.util.AdRequestFactory;
import app.core.runtime.support.media.common.util.ApiConfig;
import lib.radio.app.core.common.support.helpers.PermissionHelper;
import app.core.runtime.support.media.common.util.BaseActivity;
import app.core.runtime.support.media.common.util.InterstitialManager;
import lib.radio.app.core.common.support.helpers.BlurBuilder;
import app.core.runtime.support.media.common.util.LocalBroadcaster;
import app.core.runtime.support.media.common.util.BackgroundService;
import app.core.runtime.support.media.common.util.PlaybackState;
import app.core.runtime.support.media.common.util.SleepTimer;
import app.core.runtime.support.media.common.util.MetadataEvent;
import app.core.runtime.support.media.common.util.FavouritesStore;
import app.core.runtime.support.media.common.util.ConfigReader;

/**
 * Player screen: station artwork, track info and playback controls.
 */
public class PlayerActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Action for the system-wide broadcast that PlayPauseReceiver listens for. Every intent with
     * this action toggles playback while this activity is alive.
     */
    public static String helloAction = "hello1";
    /**
     * Action that ExitReceiver is registered for on the local broadcaster in onResume.
     */
    public static String playerName = "player";

    /**
     * These views are bound in initViews, which onCreate calls first, because later setup steps
     * dereference most of them without null checks.
     */
    public Toolbar toolbar;
    public ImageView stationImage;
    public ImageView backgroundView;
    public TextView stationNameView;
    public TextView artistView;
    public TextView albumView;

    public ImageView playPauseButton;
    public ImageView forwardButton;
    public ImageView backwardButton;
    public ImageView alarmButton;
    public ImageView favButton;

    /**
     * Set only for the "fav" source and the default source in loadPlaylistFromIntent. While it is
     * null, updatePlayerState takes the trend branch, and fetchAlbumArt replaces the artwork only
     * while it is non-null.
     */
    public Model_Stations station;
    /**
     * Walked by playNext and playPrevious whenever trendList is null or empty. It is loaded for
     * every source except "trend", and updateTrackInfo prefers it over trendList.
     */
    public List<Model_Stations> stationList;
    /**
     * Stored from RadiophonyService when the screen is opened with the "trend" source.
     */
    public TrendModel trend;
    /**
     * When non-empty, this list takes priority over stationList in playNext and playPrevious. Each
     * entry reaches its station through getRadio().
     */
    public List<TrendModel> trendList;

    /**
     * Registered in onCreate through registerPlayPauseReceiver and unregistered in onDestroy.
     */
    public PlayPauseReceiver playPauseReceiver;
    /**
     * Replaced by a new instance on every onResume. onDestroy unregisters the latest instance from
     * the local broadcaster.
     */
    public ExitReceiver exitReceiver;
    /**
     * Prevents a second registration and tells onDestroy whether there is anything to unregister.
     * It stays false on API 31 and above when READ_PHONE_STATE is not granted.
     */
    public boolean phoneListenerRegistered = false;
    /**
     * Set when a call paused playback, so that only such a pause is resumed when the call ends.
     */
    public boolean pausedByCall = false;

    // ── Phone state compat (API 31+ vs legacy) ─────────────────────────────

    public abstract static class CallStateCallback extends TelephonyCallback
            implements TelephonyCallback.CallStateListener {
    }

    /**
     * Built only on API 31 and above, and null below that. CallStateCallback joins
     * TelephonyCallback with its CallStateListener interface so that a single anonymous object can
     * be registered. This callback and phoneStateListener both forward to handleCallState, so the
     * call logic exists in one place.
     */
    public CallStateCallback callStateCallback = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new CallStateCallback() {
        @Override
        public void onCallStateChanged(int state) {
            // Runs on the main executor passed in registerPhoneStateListener, so handleCallState
            // can change views directly.
            handleCallState(state);
        }
    }
            : null;

    /**
     * Legacy listener, built only below API 31 and null from API 31 on. The incoming number
     * argument is ignored.
     */
    public PhoneStateListener phoneStateListener = Build.VERSION.SDK_INT < Build.VERSION_CODES.S
            ? new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            handleCallState(state);
        }
    }
            : null;

    // ── Lifecycle ──────────────────────────────────────────────────────────

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters. initViews comes first because setupToolbar, loadPlaylistFromIntent,
        // setClickListeners and updatePlayerState use the views. loadPlaylistFromIntent must run
        // before updatePlayerState, which reads station, stationList and trendList.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_player);

        initViews();

        // The interstitial manager is attached when either flag is false. onClick later shows
        // interstitials through this manager.
        if (!AppController.appReady || !AppController.hasKeywordMatch) {
            InterstitialManager.getInstance().attach(this);
        }
        // loadAd returns immediately when hasKeywordMatch is true.
        loadAd();
        setupToolbar();
        registerPlayPauseReceiver();
        loadPlaylistFromIntent();
        setClickListeners();
        updatePlayerState();
        registerPhoneStateListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new receiver is created on every resume, in place of the previous one. It is
        // registered with the local broadcaster only when the push flag is 1.
        LocalBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        exitReceiver = new ExitReceiver();
        // Cleared each time the screen returns to the foreground.
        PlaybackState.resumePending = false;
        // The push flag is read from ConfigReader on each resume. Any other value leaves the new
        // ExitReceiver unregistered, so the sleep-timer exit cannot reach this screen.
        if (ConfigReader.getInstance(this).getPushFlag() == 1) {
            LocalBroadcaster.getInstance(getApplicationContext())
                    .registerReceiver(exitReceiver, new IntentFilter(playerName));
        }
    }

    @Override
    public void onStart() {
        // Registering here and unregistering in onStop means onEvent receives metadata titles only
        // while the screen is started.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Marks the screen as closed, then releases everything onCreate and onResume registered.
        super.onDestroy();
        PlaybackState.activityClosed = true;
        unregisterReceiver(playPauseReceiver);
        // Set back to false so that the receiver which stepped aside in registerPlayPauseReceiver
        // handles toggles again.
        PlaybackState.releaseReceiver = false;
        LocalBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(exitReceiver);
        // Pairs with registerPhoneStateListener in onCreate.
        if (phoneListenerRegistered) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            // Only one of callStateCallback and phoneStateListener is non-null on a given device,
            // so this branch must match the one in registerPhoneStateListener.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                tm.unregisterTelephonyCallback(callStateCallback);
            } else {
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
            phoneListenerRegistered = false;
        }
    }

    // ── Init ───────────────────────────────────────────────────────────────

    public void initViews() {
        // Each id must exist in the music_player layout. A missing one leaves its field null, and
        // most later calls on that field are not null-checked.
        toolbar           = findViewById(R.id.toolbar);
        stationImage      = findViewById(R.id.iv_station);
        backgroundView   = findViewById(R.id.iv_background);
        stationNameView  = findViewById(R.id.tv_station_name);
        artistView       = findViewById(R.id.tv_artist);
        playPauseButton  = findViewById(R.id.iv_playupause);
        forwardButton    = findViewById(R.id.iv_forward);
        backwardButton   = findViewById(R.id.iv_backward);
        favButton        = findViewById(R.id.iv_fav);
        alarmButton      = findViewById(R.id.iv_alarm);
        albumView        = findViewById(R.id.tv_album);

        // activityClosed is reset here and again in setClickListeners. It is set back to true in
        // onBackPressed and onDestroy.
        PlaybackState.activityClosed = false;
    }

    public void setupToolbar() {
        setSupportActionBar(toolbar);
        // The navigation icon behaves like the system back button, so onBackPressed also marks
        // activityClosed.
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // getSupportActionBar returns the toolbar only after setSupportActionBar above. The title
        // is the app name.
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sharemenu, menu);
        // The listener returns false, so the menu system continues its normal handling after
        // shareTrack runs.
        menu.findItem(R.id.action_share)
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.action_share) {
                            shareTrack();
                        }
                        return false;
                    }
                });
        return true;
    }

    public void loadAd() {
        // When hasKeywordMatch is true, no banner request is made and the AdView keeps the
        // visibility set in the layout.
        if (AppController.hasKeywordMatch) return;

        final AdView adView = findViewById(R.id.adView);
        // The banner is shown only after a successful load and is hidden when a load fails. The
        // other callbacks do nothing.
        adView.setAdListener(new AdListener() {
            @Override public void onAdLoaded() { adView.setVisibility(View.VISIBLE); }
            @Override public void onAdFailedToLoad(LoadAdError error) { adView.setVisibility(View.GONE); }
            @Override public void onAdClosed() {}
            @Override public void onAdClicked() {}
            @Override public void onAdOpened() {}
        });
        AdRequest request = AdRequestFactory.createRequest(this);
        adView.loadAd(request);
    }

    public void registerPlayPauseReceiver() {
        playPauseReceiver = new PlayPauseReceiver();
        // Registered with the system context rather than the local broadcaster, so other
        // components can send helloAction.
        IntentFilter filter = new IntentFilter(helloAction);
        registerReceiver(playPauseReceiver, filter);
        // Home's receiver steps aside while this one toggles, so a broadcast toggles once.
        PlaybackState.releaseReceiver = true;
    }

    public final void registerPhoneStateListener() {
        // On API 31 and above, registration needs READ_PHONE_STATE. Without it nothing is
        // registered and incoming calls will not pause playback. Below API 31 the legacy listener
        // is registered without a permission check.
        if (phoneListenerRegistered) return;
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            if (PermissionHelper.checkPermission(this, Manifest.permission.READ_PHONE_STATE)
                    == PackageManager.PERMISSION_GRANTED) {
                // The main executor delivers call-state changes on the UI thread, which
                // handleCallState needs because it changes the play/pause icon.
                tm.registerTelephonyCallback(getMainExecutor(), callStateCallback);
                phoneListenerRegistered = true;
            }
        } else {
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            phoneListenerRegistered = true;
        }
    }

    public void setClickListeners() {
        // All five buttons route to onClick, which dispatches on the view id.
        playPauseButton.setOnClickListener(this);
        alarmButton.setOnClickListener(this);
        backwardButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        favButton.setOnClickListener(this);
        PlaybackState.activityClosed = false;
    }

    // ── Player state ───────────────────────────────────────────────────────

    public void updatePlayerState() {
        // Redraws the controls for PlaybackState.index. The trend branch runs when station is null
        // and the station branch runs otherwise. In both branches, the playing state shows the
        // pause icon and the paused state shows the play icon and also tells the service to stop
        // playback. The artwork from PlaybackState.imageUrl is loaded twice, once plain into
        // stationImage and once blurred with radius 20 into backgroundView. Any exception, such as
        // an index outside the list, is caught at the end and only printed.
        try {
            // Filled in from the trend list, playing or paused, for the favourite check.
            Model_Stations model_stations = new Model_Stations();
            // station is null for the "play" and "trend" sources. For "play" trendList is never
            // loaded, so this branch draws nothing for that source.
            if (station == null) {
                if (trendList != null && trendList.size() != 0) {
                    model_stations.setName(trendList.get(PlaybackState.index).getRadio().getName());
                    model_stations.setImage_url(trendList.get(PlaybackState.index).getRadio().getImage_url());
                    model_stations.setRadioUrl(trendList.get(PlaybackState.index).getRadio().getRadioUrl());
                    if (PlaybackState.playing) {
                        playPauseButton.setImageResource(R.drawable.pause_btn);
                        if (stationImage != null)
                            Picasso.get().load(PlaybackState.imageUrl).into(stationImage);
                        if (backgroundView != null)
                            Picasso.get().load(PlaybackState.imageUrl).into(backgroundView);
                        // The tag "-" is non-empty, so the station-name reset is skipped. While
                        // playing, the dash splits into artist substring(0,0) = "" and album
                        // substring(1,1) = "", so both rows are cleared and fetchAlbumArt is
                        // called with two empty strings.
                        updateTrackInfo("-");
                    } else {
                        playPauseButton.setImageResource(R.drawable.play_btn);
                        // In the paused state the service player is stopped as well, not only the
                        // icon changed.
                        RadiophonyService.getInstance().stopPlayback();
                        Picasso.get().load(PlaybackState.imageUrl).into(new Target() {
                            @Override public void onPrepareLoad(Drawable d) {}
                            @Override public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom f) {
                                stationImage.setImageBitmap(b);
                            }
                            @Override public void onBitmapFailed(Exception e, Drawable d) {}
                        });
                        Picasso.get().load(PlaybackState.imageUrl).into(new Target() {
                            @Override public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom f) {
                                // The blur here uses the application context and has no fallback,
                                // unlike the station branch, which catches blur failures.
                                Bitmap blurred = BlurBuilder.with(getApplicationContext())
                                        .source(bmp).radius(20f).dither(true).build();
                                backgroundView.setImageBitmap(blurred);
                            }
                            @Override public void onBitmapFailed(Exception e, Drawable d) {}
                            @Override public void onPrepareLoad(Drawable d) {}
                        });
                        updateTrackInfo("-");
                    }
                    // The favourite lookup uses a Model_Stations built from the trend entry's
                    // radio name, image and stream URL.
                    if (ConfigReader.getInstance(this).isFavourite(model_stations))
                        favButton.setImageResource(R.drawable.star_fill);
                    else
                        favButton.setImageResource(R.drawable.star);
                    updateTrackInfo("-");
                }
            } else {
                // An empty stationList leaves every view as it was.
                if (stationList.size() != 0) {
                    if (PlaybackState.playing) {
                        playPauseButton.setImageResource(R.drawable.pause_btn);
                        Picasso.get().load(PlaybackState.imageUrl).into(new Target() {
                            @Override public void onPrepareLoad(Drawable d) {}
                            @Override public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom f) {
                                stationImage.setImageBitmap(b);
                            }
                            @Override public void onBitmapFailed(Exception e, Drawable d) {}
                        });
                        Picasso.get().load(PlaybackState.imageUrl).into(new Target() {
                            @Override public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom f) {
                                try {
                                    Bitmap blurred = BlurBuilder.with(PlayerActivity.this)
                                            .source(bmp).radius(20f).dither(true).build();
                                    backgroundView.setImageBitmap(blurred);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // If blurring throws, the background gets the unblurred image
                                    // by passing the image URL to setImageURI.
                                    backgroundView.setImageURI(Uri.parse(PlaybackState.imageUrl));
                                }
                            }
                            @Override public void onBitmapFailed(Exception e, Drawable d) {}
                            @Override public void onPrepareLoad(Drawable d) {}
                        });
                    } else {
                        playPauseButton.setImageResource(R.drawable.play_btn);
                        RadiophonyService.getInstance().stopPlayback();
                        Picasso.get().load(PlaybackState.imageUrl).into(new Target() {
                            @Override public void onPrepareLoad(Drawable d) {}
                            @Override public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom f) {
                                stationImage.setImageBitmap(b);
                            }
                            @Override public void onBitmapFailed(Exception e, Drawable d) {}
                        });
                        Picasso.get().load(PlaybackState.imageUrl).into(new Target() {
                            @Override public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom f) {
                                try {
                                    Bitmap blurred = BlurBuilder.with(PlayerActivity.this)
                                            .source(bmp).radius(20f).dither(true).build();
                                    backgroundView.setImageBitmap(blurred);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    backgroundView.setImageURI(Uri.parse(PlaybackState.imageUrl));
                                }
                            }
                            @Override public void onBitmapFailed(Exception e, Drawable d) {}
                            @Override public void onPrepareLoad(Drawable d) {}
                        });
                    }
                    // The star shows whether the stationList entry at PlaybackState.index is
                    // stored as a favourite.
                    if (ConfigReader.getInstance(this).isFavourite(stationList.get(PlaybackState.index)))
                        favButton.setImageResource(R.drawable.star_fill);
                    else
                        favButton.setImageResource(R.drawable.star);
                    updateTrackInfo("-");
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so a failure partway through leaves some views updated and
            // others not.
            e.printStackTrace();
        }
    }

    // ── User actions ───────────────────────────────────────────────────────

    public void togglePlayPause() {
        // Flips PlaybackState.playing and keeps the icon in step. Pausing stops the
        // RadiophonyService player directly. Resuming starts RadiophonyService with serviceAction.
        // BackgroundService is started on both paths, after PlaybackState.playing has been
        // written.
        if (PlaybackState.playing) {
            RadiophonyService.getInstance().stopPlayback();
            playPauseButton.setImageResource(R.drawable.play_btn);
            PlaybackState.playing = false;
            Intent i = new Intent(this, BackgroundService.class);
            i.setAction(PlaybackState.serviceAction);
            startService(i);
        } else {
            playPauseButton.setImageResource(R.drawable.pause_btn);
            PlaybackState.playing = true;
            // playing is already true here, so updateTrackInfo clears the artist and album rows
            // and restores the station name from PlaybackState.stationName.
            updateTrackInfo("-");
            Intent i1 = new Intent(this, RadiophonyService.class);
            i1.setAction(PlaybackState.serviceAction);
            startService(i1);
            Intent i2 = new Intent(this, BackgroundService.class);
            i2.setAction(PlaybackState.serviceAction);
            startService(i2);
        }
    }

    /**
     * Moves to PlaybackState.index + 1 in trendList when that list is non-empty, otherwise in
     * stationList, and wraps past the end to 0. For example, with 5 entries and index 4, the next
     * index is 5, which is not below 5, so playback goes to index 0. Each branch writes the stream
     * URL, index, image and name into PlaybackState, redraws through updatePlayerState and then
     * restarts the service on the new entry. Exceptions are only printed.
     */
    public void playNext() {
        try {
            int index = PlaybackState.index + 1;
            if (trendList != null && trendList.size() != 0) {
                if (index < trendList.size()) {
                    playPauseButton.setImageResource(R.drawable.pause_btn);
                    PlaybackState.playing = true;
                    PlaybackState.streamUri = trendList.get(index).getRadio().getRadioUrl();
                    // Stream URLs ending in ".m3u8" hide the artist and album rows. All other URLs
                    // show them.
                    if (trendList.get(index).getRadio().getRadioUrl().endsWith(".m3u8")) {
                        if (artistView != null) artistView.setVisibility(View.GONE);
                        if (albumView != null) albumView.setVisibility(View.GONE);
                    } else {
                        if (artistView != null) artistView.setVisibility(View.VISIBLE);
                        if (albumView != null) albumView.setVisibility(View.VISIBLE);
                    }
                    PlaybackState.index = index;
                    PlaybackState.stationName = "";
                    PlaybackState.imageUrl = trendList.get(index).getRadio().getImage_url();
                    String stationName = trendList.get(index).getRadio().getName();
                    PlaybackState.stationName = stationName;
                    if (stationNameView != null) stationNameView.setText(stationName);
                    if (stationImage != null) stationImage.setImageURI(Uri.parse(PlaybackState.imageUrl));
                    // updatePlayerState runs after the index, image and name are stored, so it
                    // draws the new entry. playing is already true, so it shows the pause icon.
                    updatePlayerState();
                    Intent i = new Intent(this, RadiophonyService.class);
                    i.setAction(PlaybackState.serviceAction);
                    startService(i);
                    // Order of the service steps: start RadiophonyService, turn off
                    // play-when-ready on its static player, stop it, then configure it with the
                    // new trend entry and the argument 1. If player is null, the exception skips
                    // the rest and lands in the catch below.
                    RadiophonyService.player.setPlayWhenReady(false);
                    RadiophonyService.getInstance().stopPlayback();
                    RadiophonyService.configureWithTrend(this.getApplicationContext(), trendList.get(index), 1);
                } else {
                    PlaybackState.index = 0;
                    index = 0;
                    playPauseButton.setImageResource(R.drawable.pause_btn);
                    PlaybackState.playing = true;
                    PlaybackState.streamUri = trendList.get(index).getRadio().getRadioUrl();
                    if (trendList.get(index).getRadio().getRadioUrl().endsWith(".m3u8")) {
                        if (artistView != null) artistView.setVisibility(View.GONE);
                        if (albumView != null) albumView.setVisibility(View.GONE);
                    } else {
                        if (artistView != null) artistView.setVisibility(View.VISIBLE);
                        if (albumView != null) albumView.setVisibility(View.VISIBLE);
                    }
                    PlaybackState.index = index;
                    PlaybackState.stationName = "";
                    PlaybackState.imageUrl = trendList.get(index).getRadio().getImage_url();
                    String stationName = trendList.get(index).getRadio().getName();
                    PlaybackState.stationName = stationName;
                    if (stationNameView != null) stationNameView.setText(stationName);
                    if (stationImage != null) stationImage.setImageURI(Uri.parse(PlaybackState.imageUrl));
                    updatePlayerState();
                    Intent i = new Intent(this, RadiophonyService.class);
                    i.setAction(PlaybackState.serviceAction);
                    startService(i);
                    RadiophonyService.player.setPlayWhenReady(false);
                    RadiophonyService.getInstance().stopPlayback();
                    RadiophonyService.configureWithTrend(this.getApplicationContext(), trendList.get(index), 1);
                }
            } else if (index < stationList.size()) {
                PlaybackState.streamUri = stationList.get(index).getRadioUrl();
                playPauseButton.setImageResource(R.drawable.pause_btn);
                PlaybackState.playing = true;
                if (stationList.get(index).getRadioUrl().endsWith(".m3u8")) {
                    if (artistView != null) artistView.setVisibility(View.GONE);
                    if (albumView != null) albumView.setVisibility(View.GONE);
                } else {
                    if (artistView != null) artistView.setVisibility(View.VISIBLE);
                    if (albumView != null) albumView.setVisibility(View.VISIBLE);
                }
                PlaybackState.index = index;
                PlaybackState.stationName = "";
                PlaybackState.imageUrl = stationList.get(index).getImage_url();
                String stationName = stationList.get(index).getName();
                PlaybackState.stationName = stationName;
                stationNameView.setText(stationName);
                updatePlayerState();
                Intent i = new Intent(this, RadiophonyService.class);
                i.setAction(PlaybackState.serviceAction);
                startService(i);
                RadiophonyService.player.setPlayWhenReady(false);
                RadiophonyService.getInstance().stopPlayback();
                RadiophonyService.configureWithStations(this.getApplicationContext(), stationList.get(index), 1);
            } else {
                PlaybackState.index = 0;
                index = 0;
                PlaybackState.streamUri = stationList.get(index).getRadioUrl();
                playPauseButton.setImageResource(R.drawable.pause_btn);
                PlaybackState.playing = true;
                if (stationList.get(index).getRadioUrl().endsWith(".m3u8")) {
                    if (artistView != null) artistView.setVisibility(View.GONE);
                    if (albumView != null) albumView.setVisibility(View.GONE);
                } else {
                    if (artistView != null) artistView.setVisibility(View.VISIBLE);
                    if (albumView != null) albumView.setVisibility(View.VISIBLE);
                }
                PlaybackState.index = index;
                PlaybackState.stationName = "";
                PlaybackState.imageUrl = stationList.get(index).getImage_url();
                String stationName = stationList.get(index).getName();
                PlaybackState.stationName = stationName;
                stationNameView.setText(stationName);
                updatePlayerState();
                Intent i = new Intent(this, RadiophonyService.class);
                i.setAction(PlaybackState.serviceAction);
                startService(i);
                RadiophonyService.player.setPlayWhenReady(false);
                RadiophonyService.getInstance().stopPlayback();
                RadiophonyService.configureWithStations(this.getApplicationContext(), stationList.get(index), 1);
            }
            // BackgroundService is started after whichever branch ran, unless an exception jumped
            // to the catch.
            Intent i2 = new Intent(this, BackgroundService.class);
            i2.setAction(PlaybackState.serviceAction);
            startService(i2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirror of playNext. It moves to PlaybackState.index - 1 in trendList when non-empty,
     * otherwise in stationList, and wraps below 0 to the last entry. For example, with 5 entries
     * and index 0, the previous index is -1, so playback goes to 5 - 1 = 4. Each branch updates
     * PlaybackState, redraws and reconfigures the service in the same order as playNext.
     */
    public void playPrevious() {
        try {
            int index = PlaybackState.index - 1;
            if (trendList != null && trendList.size() != 0) {
                if (index >= 0) {
                    playPauseButton.setImageResource(R.drawable.pause_btn);
                    PlaybackState.playing = true;
                    PlaybackState.streamUri = trendList.get(index).getRadio().getRadioUrl();
                    if (trendList.get(index).getRadio().getRadioUrl().endsWith(".m3u8")) {
                        if (artistView != null) artistView.setVisibility(View.GONE);
                        if (albumView != null) albumView.setVisibility(View.GONE);
                    } else {
                        if (artistView != null) artistView.setVisibility(View.VISIBLE);
                        if (albumView != null) albumView.setVisibility(View.VISIBLE);
                    }
                    PlaybackState.index = index;
                    PlaybackState.imageUrl = trendList.get(index).getRadio().getImage_url();
                    PlaybackState.stationName = "";
                    String stationName = trendList.get(index).getRadio().getName();
                    PlaybackState.stationName = stationName;
                    stationNameView.setText(stationName);
                    updatePlayerState();
                    Intent i = new Intent(this, RadiophonyService.class);
                    i.setAction(PlaybackState.serviceAction);
                    startService(i);
                    RadiophonyService.player.setPlayWhenReady(false);
                    RadiophonyService.getInstance().stopPlayback();
                    RadiophonyService.configureWithTrend(this.getApplicationContext(), trendList.get(index), 1);
                } else {
                    // Before the first trend entry, playback wraps to the last one.
                    index = trendList.size() - 1;
                    PlaybackState.index = index;
                    playPauseButton.setImageResource(R.drawable.pause_btn);
                    PlaybackState.playing = true;
                    PlaybackState.streamUri = trendList.get(index).getRadio().getRadioUrl();
                    if (trendList.get(index).getRadio().getRadioUrl().endsWith(".m3u8")) {
                        if (artistView != null) artistView.setVisibility(View.GONE);
                        if (albumView != null) albumView.setVisibility(View.GONE);
                    } else {
                        if (artistView != null) artistView.setVisibility(View.VISIBLE);
                        if (albumView != null) albumView.setVisibility(View.VISIBLE);
                    }
                    PlaybackState.index = index;
                    PlaybackState.imageUrl = trendList.get(index).getRadio().getImage_url();
                    PlaybackState.stationName = "";
                    String stationName = trendList.get(index).getRadio().getName();
                    PlaybackState.stationName = stationName;
                    stationNameView.setText(stationName);
                    updatePlayerState();
                    Intent i = new Intent(this, RadiophonyService.class);
                    i.setAction(PlaybackState.serviceAction);
                    startService(i);
                    RadiophonyService.player.setPlayWhenReady(false);
                    RadiophonyService.getInstance().stopPlayback();
                    RadiophonyService.configureWithTrend(this.getApplicationContext(), trendList.get(index), 1);
                }
            } else if (index >= 0) {
                PlaybackState.streamUri = stationList.get(index).getRadioUrl();
                playPauseButton.setImageResource(R.drawable.pause_btn);
                PlaybackState.playing = true;
                if (stationList.get(index).getRadioUrl().endsWith(".m3u8")) {
                    if (artistView != null) artistView.setVisibility(View.GONE);
                    if (albumView != null) albumView.setVisibility(View.GONE);
                } else {
                    if (artistView != null) artistView.setVisibility(View.VISIBLE);
                    if (albumView != null) albumView.setVisibility(View.VISIBLE);
                }
                PlaybackState.index = index;
                PlaybackState.imageUrl = stationList.get(index).getImage_url();
                PlaybackState.stationName = "";
                String stationName = stationList.get(index).getName();
                PlaybackState.stationName = stationName;
                stationNameView.setText(stationName);
                updatePlayerState();
                Intent i = new Intent(this, RadiophonyService.class);
                i.setAction(PlaybackState.serviceAction);
                startService(i);
                RadiophonyService.player.setPlayWhenReady(false);
                RadiophonyService.getInstance().stopPlayback();
                RadiophonyService.configureWithStations(this.getApplicationContext(), stationList.get(index), 1);
            } else {
                index = stationList.size() - 1;
                PlaybackState.index = index;
                PlaybackState.streamUri = stationList.get(index).getRadioUrl();
                playPauseButton.setImageResource(R.drawable.pause_btn);
                PlaybackState.playing = true;
                if (stationList.get(index).getRadioUrl().endsWith(".m3u8")) {
                    if (artistView != null) artistView.setVisibility(View.GONE);
                    if (albumView != null) albumView.setVisibility(View.GONE);
                } else {
                    if (artistView != null) artistView.setVisibility(View.VISIBLE);
                    if (albumView != null) albumView.setVisibility(View.VISIBLE);
                }
                PlaybackState.index = index;
                PlaybackState.imageUrl = stationList.get(index).getImage_url();
                PlaybackState.stationName = "";
                String stationName = stationList.get(index).getName();
                PlaybackState.stationName = stationName;
                stationNameView.setText(stationName);
                updatePlayerState();
                Intent i = new Intent(this, RadiophonyService.class);
                i.setAction(PlaybackState.serviceAction);
                startService(i);
                RadiophonyService.player.setPlayWhenReady(false);
                RadiophonyService.getInstance().stopPlayback();
                RadiophonyService.configureWithStations(this.getApplicationContext(), stationList.get(index), 1);
            }
            // BackgroundService is started once after any branch, unless an exception skipped
            // here.
            Intent i2 = new Intent(this, BackgroundService.class);
            i2.setAction(PlaybackState.serviceAction);
            startService(i2);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openSleepTimer() {
        // Opens SleeperActivity. When SleepTimer.finished is set, the ExitReceiver of this screen
        // can close the app.
        startActivity(new Intent(PlayerActivity.this, SleeperActivity.class));
    }

    public void toggleFavorite() {
        // The station is built from the three PlaybackState fields rather than from the lists, so
        // it works the same for every source. ConfigReader decides whether it is already a
        // favourite. The star icon changes before the store is updated.
        Model_Stations s = new Model_Stations();
        s.setName(PlaybackState.stationName);
        s.setImage_url(PlaybackState.imageUrl);
        s.setRadioUrl(PlaybackState.streamUri);
        if (ConfigReader.getInstance(this).isFavourite(s)) {
            favButton.setImageResource(R.drawable.star);
            ConfigReader.getInstance(this).removeFavourite(this, s);
        } else {
            favButton.setImageResource(R.drawable.star_fill);
            ConfigReader.getInstance(this).addFavourite(this, s);
        }
    }

    public void shareTrack() {
        String stationName = stationNameView.getText().toString();
        String track = artistView.getText().toString() + " - " + albumView.getText().toString();
        String appLink = "https://play.google.com/store/apps/details?id=" + this.getPackageName();
        String listening = " I am Listening to " + track + " on " + stationName;
        String invitation = ".You too can listen by using this app: " + appLink;
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");
        sendIntent.putExtra(Intent.EXTRA_TEXT, listening + invitation);
        // The chooser lets the user pick any app that accepts plain-text ACTION_SEND.
        startActivity(Intent.createChooser(sendIntent, "Share via"));
    }

    // ── Phone state ────────────────────────────────────────────────────────

    public void handleCallState(int state) {
        // Ringing and off-hook both pause playback, and idle resumes only a pause made by a call.
        // Nothing happens while RadiophonyService.player is null. Trace: while playing, ringing
        // sets pausedByCall and clears playing, answering finds playing already false but keeps
        // the flag, and hanging up resumes. If the user had paused before the call, the flag stays
        // false and idle does nothing.
        if (state == TelephonyManager.CALL_STATE_RINGING) {
            if (RadiophonyService.player != null) {
                // The flag is set before playing is cleared below, so it records whether the
                // stream was playing when the call arrived.
                if (PlaybackState.playing) pausedByCall = true;
                RadiophonyService.getInstance().stopPlayback();
                playPauseButton.setImageResource(R.drawable.play_btn);
                Intent i = new Intent(PlayerActivity.this, BackgroundService.class);
                i.setAction(PlaybackState.serviceAction);
                startService(i);
                PlaybackState.playing = false;
            }
        } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
            if (RadiophonyService.player != null) {
                // A call that starts without ringing (an outgoing call) pauses here as well.
                if (PlaybackState.playing) pausedByCall = true;
                RadiophonyService.getInstance().stopPlayback();
                playPauseButton.setImageResource(R.drawable.play_btn);
                Intent i = new Intent(PlayerActivity.this, BackgroundService.class);
                i.setAction(PlaybackState.serviceAction);
                startService(i);
                PlaybackState.playing = false;
            }
        } else if (state == TelephonyManager.CALL_STATE_IDLE) {
            // The flag is cleared before resuming, so a repeated idle notification does not start
            // the services a second time.
            if (RadiophonyService.player != null && pausedByCall) {
                pausedByCall = false;
                playPauseButton.setImageResource(R.drawable.pause_btn);
                Intent i1 = new Intent(PlayerActivity.this, RadiophonyService.class);
                i1.setAction(PlaybackState.serviceAction);
                startService(i1);
                Intent i2 = new Intent(PlayerActivity.this, BackgroundService.class);
                i2.setAction(PlaybackState.serviceAction);
                startService(i2);
                PlaybackState.playing = true;
            }
        }
    }

    // ── Track info ─────────────────────────────────────────────────────────

    public void loadPlaylistFromIntent() {
        // The "from" extra must be present because it is dereferenced directly. Values are
        // compared ignoring case. "play" loads the saved stations and leaves station null. "fav"
        // loads the favourites and "trend" loads the trend list. Any other value loads the saved
        // stations together with the service's current station.
        String from = getIntent().getStringExtra("from");
        if (from.equalsIgnoreCase("play")) {
            stationList = FavouritesStore.getInstance(this).loadStations(this);
            // For the "play" source, the artist, album and station name already held in
            // PlaybackState are shown at once instead of waiting for a metadata event.
            artistView.setText(PlaybackState.artist);
            albumView.setText(PlaybackState.album);
            stationNameView.setText(PlaybackState.stationName);
            PlaybackState.fromPlay = true;
        } else if (from.equalsIgnoreCase("fav")) {
            station = RadiophonyService.getInstance().getStations();
            stationList = ConfigReader.getInstance(this).getFavourites(this);
        } else if (from.equalsIgnoreCase("trend")) {
            trend = RadiophonyService.getInstance().getTrendModel();
            trendList = FavouritesStore.getInstance(this).loadTrends(this);
        } else {
            station = RadiophonyService.getInstance().getStations();
            stationList = FavouritesStore.getInstance(this).loadStations(this);
        }
    }

    /**
     * Turns a stream metadata title into the artist and album shown on screen. An empty tag resets
     * the station name from stationList, or from trendList for a trend, at PlaybackState.index, so
     * that list must be loaded and the index in range. Nothing past the tag cleanup changes unless
     * PlaybackState.playing is true.
     */
    public void updateTrackInfo(String tag) {
        String trackDetails;

        if (!tag.isEmpty()) {
            // A title such as "Artist - Song StreamUrl=" followed by a link loses the link and
            // then the "StreamUrl=" marker, leaving "Artist - Song ".
            if (tag.contains("http")) {
                // The pattern removes "http" or "https", "://", the run of non-space characters
                // after it and at most one following whitespace character, for every match in the
                // title.
                trackDetails = tag.replaceAll("https?://\\S+\\s?", "");
                if (trackDetails.contains("StreamUrl=")) {
                    trackDetails = trackDetails.replace("StreamUrl=", "");
                }
            } else if (tag.contains("StreamUrl=")) {
                tag = tag.replace("StreamUrl=", "");
                trackDetails = tag;
            } else {
                trackDetails = tag;
            }
        } else {
            // The name comes from stationList when it is non-null, otherwise from trendList. Both
            // use PlaybackState.index, so an index outside the chosen list throws here.
            stationNameView.setText(stationList != null ? stationList.get(PlaybackState.index).getName()
                    : trendList.get(PlaybackState.index).getRadio().getName());
            trackDetails = "";
            artistView.setText("");
            albumView.setText("");
        }

        // While playing, every title restores the station name from PlaybackState and starts
        // BackgroundService, even when the title has no dash.
        if (PlaybackState.playing) {
            stationNameView.setText(PlaybackState.stationName);
            Intent i = new Intent(this, BackgroundService.class);
            i.setAction(PlaybackState.serviceAction);
            startService(i);

            // The title is split at the first '-' and spaces are kept on screen. "Artist - Song"
            // gives artist "Artist " and album " Song", and "A-B-C" gives artist "A" and album
            // "B-C". fetchAlbumArt trims both before use.
            if (trackDetails.contains("-")) {
                String artist = trackDetails.substring(0, trackDetails.indexOf('-'));
                String album  = trackDetails.substring(trackDetails.indexOf('-') + 1,
                        trackDetails.length());
                PlaybackState.artist = artist;
                PlaybackState.album  = album;
                artistView.setText(artist);
                albumView.setText(album);
                try {
                    fetchAlbumArt(artist, album);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                // A title without a dash clears both rows and requests no album art.
                artistView.setText("");
                albumView.setText("");
            }
        }
    }

    public final void fetchAlbumArt(String artist, String track)
            throws UnsupportedEncodingException {
        // The values are trimmed, then URL-encoded as UTF-8, so "Foo Bar" is sent as "Foo+Bar".
        // The base URL comes from ConfigReader.read(ApiConfig.artUrl) and gets the method, key,
        // artist, track and JSON format as query parameters.
        artist = artist.trim();
        track  = track.trim();
        artist = URLEncoder.encode(artist, "UTF-8");
        track  = URLEncoder.encode(track,  "UTF-8");

        String apiKey = PlaybackState.apiKey;
        String apiUrl = ConfigReader.read(ApiConfig.artUrl)
                + "?method=track.getinfo"
                + "&api_key=" + apiKey
                + "&artist="  + artist
                + "&track="   + track
                + "&format=json";

        // The API key is left out of the log
        System.out.println("---apiUrl----" + apiUrl.replace("&api_key=" + apiKey, ""));

        AsyncHttpClient client = new AsyncHttpClient();
        // The request is sent as a POST. The callbacks change views and PlaybackState directly.
        client.post(apiUrl, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String response) {
                System.out.println("----response album art 111----" + response);
                try {
                    // "track" is read as a string and parsed again. The raw text is checked for
                    // "album" before the album object is read. The URL is the "#text" of the entry
                    // at index 2 in the album's image array.
                    String trackTemp = new JSONObject(response).getString("track");
                    JSONObject trackObj = new JSONObject(trackTemp);

                    if (trackTemp.contains("album")) {
                        String albumTemp = trackObj.getString("album");
                        JSONObject albumObj = new JSONObject(albumTemp);
                        JSONArray images = albumObj.getJSONArray("image");
                        JSONObject imageObj = images.getJSONObject(2);
                        String url = imageObj.getString("#text");

                        // The artwork is replaced only when station is non-null, which excludes
                        // the "play" and "trend" sources, and when the URL is non-empty.
                        // PlaybackState.imageUrl takes the new URL before both views reload, and
                        // BackgroundService is started afterwards.
                        if (station != null && !url.isEmpty()) {
                            PlaybackState.imageUrl = url;
                            Picasso.get().load(PlaybackState.imageUrl).into(new Target() {
                                @Override public void onPrepareLoad(Drawable d) {}
                                @Override public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom f) {
                                    stationImage.setImageBitmap(b);
                                }
                                @Override public void onBitmapFailed(Exception e, Drawable d) {}
                            });
                            Picasso.get().load(PlaybackState.imageUrl).into(new Target() {
                                @Override public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom f) {
                                    try {
                                        Bitmap blurred = BlurBuilder.with(PlayerActivity.this)
                                                .source(bmp).radius(20f).dither(true).build();
                                        backgroundView.setImageBitmap(blurred);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        backgroundView.setImageURI(Uri.parse(PlaybackState.imageUrl));
                                    }
                                }
                                @Override public void onBitmapFailed(Exception e, Drawable d) {}
                                @Override public void onPrepareLoad(Drawable d) {}
                            });
                            PlaybackState.imageUrl = url;
                            Intent i = new Intent(PlayerActivity.this, BackgroundService.class);
                            i.setAction(PlaybackState.serviceAction);
                            startService(i);
                        }
                        System.out.println("----response album art----" + url);
                    }
                } catch (JSONException e) {
                    // On any JSON error, for example a response with no "track" or an image array
                    // with fewer than three entries, both views reload the current
                    // PlaybackState.imageUrl and BackgroundService is started.
                    Picasso.get().load(PlaybackState.imageUrl).into(stationImage);
                    Picasso.get().load(PlaybackState.imageUrl).into(new Target() {
                        @Override public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom f) {
                            try {
                                Bitmap blurred = BlurBuilder.with(PlayerActivity.this)
                                        .source(b).radius(20f).dither(true).build();
                                backgroundView.setImageBitmap(blurred);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                backgroundView.setImageURI(Uri.parse(PlaybackState.imageUrl));
                            }
                        }
                        @Override public void onBitmapFailed(Exception e, Drawable d) {}
                        @Override public void onPrepareLoad(Drawable d) {}
                    });
                    Intent i = new Intent(PlayerActivity.this, BackgroundService.class);
                    i.setAction(PlaybackState.serviceAction);
                    startService(i);
                    e.printStackTrace();
                }
            }

            // HTTP failures leave the artwork and PlaybackState unchanged.
            @Override
            public void onFailure(int statusCode, Header[] headers, String response, Throwable failure) {}
        });
    }

    // ── Receivers ──────────────────────────────────────────────────────────

    public class ExitReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Acts only after SleepTimer.finished is set. It then cancels the notification,
            // finishes every activity in the task and ends the process. Without the flag the
            // broadcast is ignored.
            if (SleepTimer.finished) {
                cancelNotification();
                finishAffinity();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }
        }
    }

    public void cancelNotification() {
        NotificationManager mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        int mNotificationId = 2;
        // Cancels the notification posted under id 2 for this app.
        mNotificationManager.cancel(mNotificationId);
    }

    // ── EventBus ───────────────────────────────────────────────────────────

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MetadataEvent event) {
        // ThreadMode.MAIN delivers the event on the UI thread, as updateTrackInfo needs for its
        // view changes.
        updateTrackInfo(event.getTitle());
    }

    // ── Misc ───────────────────────────────────────────────────────────────

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // activityClosed is set after the superclass has handled the back press.
        PlaybackState.activityClosed = true;
    }

    @Override
    public void onClick(View v) {
        // Draws a whole number from 1 to 50. The back button shows an interstitial first for
        // 36..50, which is 15 of 50 draws (30%), and only while hasKeywordMatch is false. The
        // forward button shows one for 42..50, which is 9 of 50 draws (18%), and only while
        // appReady is false. When an interstitial is shown, the track change runs in the showAd
        // callback instead of right away.
        int randomNumber = (int) ((Math.random() * 50) + 1);
        switch (v.getId()) {
            case R.id.iv_playupause:
                // Play/pause, the sleep timer and the favourite star act at once. Only the
                // track-change buttons can be delayed by an interstitial.
                togglePlayPause();
                break;
            case R.id.iv_alarm:
                openSleepTimer();
                break;
            case R.id.iv_backward:
                if (randomNumber > 35 && !AppController.hasKeywordMatch) {
                    InterstitialManager.getInstance().showAd(() -> playPrevious());
                } else {
                    playPrevious();
                }
                break;
            case R.id.iv_forward:
                if (randomNumber > 41 && !AppController.appReady) {
                    InterstitialManager.getInstance().showAd(() -> playNext());
                } else {
                    playNext();
                }
                break;
            case R.id.iv_fav:
                toggleFavorite();
                break;
            default:
                break;
        }
    }

    // ── Broadcast receivers ────────────────────────────────────────────────

    public class PlayPauseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            System.out.println("----playpause Event-----");
            System.out.println("----playpause value-----" + PlaybackState.playing);
            // Every broadcast with helloAction flips playback, whatever extras it carries. Two
            // broadcasts in a row return to the starting state.
            togglePlayPause();
        }
    }
}
