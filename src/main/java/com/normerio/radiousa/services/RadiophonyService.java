/*
 * Plays an internet radio stream from an Android background service that owns one static ExoPlayer
 * shared through static fields. Callers first pick a source with configureWithStations or
 * configureWithTrend, each of which clears the other, and then send a start intent. onStartCommand
 * then calls startPlayback, which reads the URL, stores it in PlaybackState.currentUrl, builds an
 * HLS or progressive source and starts the player. The service listens to its own player: track
 * and metadata changes fill streamName and currentTitle and publish them through EventBus and
 * TrackInfoManager, while errors re-prepare until STATE_READY clears PlaybackState.retrying.
 */
package com.normerio.radiousa.services;

import static com.google.android.exoplayer2.C.TRACK_TYPE_METADATA;
import static com.google.android.exoplayer2.C.TRACK_TYPE_UNKNOWN;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.normerio.radiousa.model.Model_Stations;
import com.normerio.radiousa.model.TrendModel;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.icy.IcyHeaders;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.HlsTrackMetadataEntry;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSource;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.core.runtime.support.media.common.util.PlaybackState;
import app.core.runtime.support.media.common.util.PlayerEventForwarder;
import app.core.runtime.support.media.common.util.MetadataEvent;
import lib.radio.player.core.base.support.common.TrackInfoManager;

@SuppressLint("Registered")
public class RadiophonyService extends Service implements Player.Listener {
    /**
     * Built in onCreate and set to null in onDestroy; startPlayback and onPlayerError use it
     * without a null check, so they rely on onCreate having built it.
     */
    public static ExoPlayer player;
    /**
     * Holds the last non-null title from onMediaMetadataChanged and is null until the first one
     * arrives.
     */
    public String currentTitle;
    /**
     * Set only by the configure methods; startPlayback reads it solely to reach WifiManager in the
     * trend branch, so it must be set before that branch runs.
     */
    public static Context context;
    /**
     * Checked first by startPlayback, so a non-null value here wins over trendModel;
     * configureWithTrend sets it to null.
     */
    public static Model_Stations stations;
    public static TrendModel trendModel;
    public static int stationIndex;
    /**
     * getInstance fills this on its first call if it is still null; nothing else in this class
     * assigns it.
     */
    public static RadiophonyService instance;
    /**
     * Holds the URL most recently parsed by startPlayback, including an empty one that was then
     * skipped.
     */
    public static Uri streamUri;
    /**
     * Stays empty until onTracksChanged reads a name; until then title events carry an empty
     * stream name.
     */
    public String streamName = "";


    /**
     * Stops playback but keeps the player and its listener, so a later startPlayback can reuse
     * them; the Wi-Fi lock is released only if it is held.
     */
    public void stopPlayback() {
        if (player != null) {
            player.stop();
        }
        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
    }

    public RadiophonyService() {

    }

    public static RadiophonyService getInstance() {
        if (instance == null) {
            instance = new RadiophonyService();
        }
        return instance;
    }

    /**
     * Clearing stations is what lets startPlayback fall through to trendModel, because stations is
     * tested first there.
     */
    public static void configureWithTrend(Context context, TrendModel trendModel, int stationIndex) {
        if (RadiophonyService.stations != null) {
            RadiophonyService.stations = null;
        }
        RadiophonyService.context = context;
        RadiophonyService.trendModel = trendModel;
        RadiophonyService.stationIndex = stationIndex;
    }

    /**
     * Because stations is tested first, setting it is enough to select it; clearing trendModel
     * keeps only one source configured.
     */
    public static void configureWithStations(Context context, Model_Stations stations, int stationIndex) {
        RadiophonyService.context = context;
        if (RadiophonyService.trendModel != null) {
            RadiophonyService.trendModel = null;
        }
        RadiophonyService.stations = stations;
        RadiophonyService.stationIndex = stationIndex;
    }

    /**
     * Static and created at most once, by the trend branch of startPlayback; shared by
     * stopPlayback and onDestroy.
     */
    public static WifiManager.WifiLock wifiLock;


    /**
     * Returning null makes this a started-only service that clients cannot bind to.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        try {
            DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter.Builder(this).build();
            AdaptiveTrackSelection.Factory factory = new AdaptiveTrackSelection.Factory();
            DefaultTrackSelector trackSelector = new DefaultTrackSelector(this, factory);
            // The allocator trims its memory on reset and hands out 64 * 1024 = 65536-byte
            // buffers.
            DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(new DefaultAllocator(true, 64 * 1024)).build();
            player = new ExoPlayer.Builder(this).setTrackSelector(trackSelector).setLoadControl(loadControl).setBandwidthMeter(bandwidthMeter).build();


        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onDestroy() {
        // The lock is released first so it is freed even when no player exists. The player is then
        // stopped, unhooked and released before being set to null, so no callbacks reach this
        // service afterward. Notification 2 is cancelled only when a player existed.
        if (wifiLock != null && wifiLock.isHeld()) wifiLock.release();
        if (player != null) {
            player.stop();
            player.removeListener(this);
            player.release();
            player = null;
            stopForeground(true);
            stopSelf();
            stopService(new Intent(this, RadiophonyService.class));
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(2);
        }
    }


    @Override
    public void onMediaMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
        // Metadata without a title is ignored. Otherwise the title is sent together with the
        // current streamName, which may still be empty if onTracksChanged has found no name yet.
        if (mediaMetadata.title != null) {
            currentTitle = mediaMetadata.title.toString();
            EventBus.getDefault().post(new MetadataEvent(currentTitle,streamName));
            TrackInfoManager.Companion.getInstance().update(currentTitle, streamName);
        }
    }

    @Override
    public void onPlayerError(@NonNull PlaybackException error) {
        // The flag is set before re-preparing the same media source. Each later error repeats
        // this, and only onPlaybackStateChanged reaching STATE_READY sets it back to false.
        PlaybackState.retrying = true;
        player.prepare();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Calling equals on the constants makes a null action match neither branch. This
            // covers a sticky restart, which can pass a null intent and then does nothing here.
            final String action = (intent == null) ? null : intent.getAction();
            if (PlaybackState.serviceAction.equals(action)) {
                startPlayback();
            } else if (PlaybackState.actionStop.equals(action)) {
                // The stop action does not stop the player directly; stopping the service leads to
                // onDestroy, which releases it.
                stopForeground(true);
                stopSelf();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service after it is killed, and any
        // exception in handling the intent is swallowed first.
        return START_STICKY;
    }


    @Override
    public void onTracksChanged(@NonNull Tracks tracks) {

        // Every group is visited, so when several metadata groups carry a name, the last one
        // processed sets streamName.
        for (Tracks.Group trackGroupInfo : tracks.getGroups()) {
            int trackType = trackGroupInfo.getType();
            // ExoPlayer 2.19 gives the ICY track of a stream TRACK_TYPE_UNKNOWN.
            if (trackType == TRACK_TYPE_METADATA || trackType == TRACK_TYPE_UNKNOWN) {
                // Only the first format of the group and only the first metadata entry are read.
                // If that entry is not of the expected type, the cast throws, the catch swallows
                // it, and streamName stays as it was.
                Metadata trackMetadata = trackGroupInfo.getMediaTrackGroup().getFormat(0).metadata;
                if (trackMetadata != null) {
                    try {
                        // HLS streams carry the stream name in HLS metadata, other streams in ICY headers
                        if (PlaybackState.currentUrl.contains(".m3u8".toLowerCase()) || PlaybackState.currentUrl.endsWith(".m3u8".toLowerCase())) {
                            // The HLS name is posted at once as the title with an empty stream
                            // name. The ICY branch posts nothing, and its name appears only with
                            // the next title from onMediaMetadataChanged.
                            streamName = ((HlsTrackMetadataEntry) trackMetadata.get(0)).name;
                            EventBus.getDefault().post(new MetadataEvent(streamName,""));
                        }else {
                            streamName = ((IcyHeaders) trackMetadata.get(0)).name;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        }
    }

    public final void startPlayback() {

        // With both stations and trendModel null, nothing happens. The two branches are the same
        // except for where the URL comes from and the Wi-Fi lock taken only in the trend branch.
        if (stations != null) {

            try {
                // The assignment inside the parse call also stores the URL in
                // PlaybackState.currentUrl, which onTracksChanged later uses to choose HLS or ICY
                // parsing; this happens even when the URL is empty and playback is skipped.
                streamUri = Uri.parse(PlaybackState.currentUrl = stations.getRadioUrl());

                if (!streamUri.toString().equals("")) {

                    // Progressive streams go through DefaultDataSource, which covers local schemes
                    // as well as HTTP; HLS sources get a plain HTTP factory.
                    DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(getApplicationContext());
                    DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();
                    MediaItem mediaItem = MediaItem.fromUri(streamUri);

                    // A URL counts as HLS when it contains ".m3u8" anywhere. For example,
                    // "live.m3u8?id=1" takes the HLS branch, while "stream.mp3" takes the
                    // progressive one.
                    if (!PlaybackState.currentUrl.contains(".m3u8".toLowerCase())  && !PlaybackState.currentUrl.endsWith(".m3u8".toLowerCase())) {
                        ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                        // Passing true resets the position, so each start plays the live stream
                        // afresh instead of resuming an old position.
                        player.setMediaSource(audioSource, true);
                    } else {
                        HlsMediaSource audioSource = new HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem);
                        player.setMediaSource(audioSource, true);
                    }
                    player.prepare();
                    player.setPlayWhenReady(true);
                    // This registers the service for the callbacks below; onDestroy is where it is
                    // removed.
                    player.addListener(this);
                }

            } catch (IllegalArgumentException | IllegalStateException | SecurityException | NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            if (trendModel != null) {

                try {
                    // The URL comes from the radio nested in trendModel; a null radio throws a
                    // NullPointerException that the catch below swallows.
                    streamUri = Uri.parse(PlaybackState.currentUrl = trendModel.getRadio().getRadioUrl());

                    if (!streamUri.toString().equals("")) {

                        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(getApplicationContext());
                        DefaultHttpDataSource.Factory httpDataSourceFactory = new DefaultHttpDataSource.Factory();

                        MediaItem mediaItem = MediaItem.fromUri(streamUri);

                        if (!PlaybackState.currentUrl.contains(".m3u8".toLowerCase()) && !PlaybackState.currentUrl.endsWith(".m3u8".toLowerCase())) {
                            ProgressiveMediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
                            player.setMediaSource(audioSource, true);
                        } else {
                            HlsMediaSource audioSource = new HlsMediaSource.Factory(httpDataSourceFactory).createMediaSource(mediaItem);
                            player.setMediaSource(audioSource, true);
                        }
                        player.prepare();
                        player.setPlayWhenReady(true);
                        player.addListener(this);
                    }

                } catch (IllegalArgumentException | IllegalStateException | SecurityException | NullPointerException e) {
                    e.printStackTrace();
                }
                // This runs after the try block, so the lock is taken even when the URL was empty
                // or setting up playback threw.
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // One lock is made and kept; stopPlayback and onDestroy release it.
                if (wifiLock == null) wifiLock = wifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL, "RadiophonyLock");
                // WifiLocks are reference-counted by default, so checking isHeld keeps the count
                // at one and lets a single release in stopPlayback or onDestroy free the lock.
                if (!wifiLock.isHeld()) wifiLock.acquire();
            }

        }
    }

    /**
     * Returns the static field, so every instance sees the same value.
     */
    public Model_Stations getStations() {
        return stations;
    }

    public TrendModel getTrendModel() {
        return trendModel;
    }

    /**
     * This and the callbacks below pass this service and their arguments unchanged to
     * PlayerEventForwarder; onPlaybackStateChanged is the one that does not.
     */
    @Override
    public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
        PlayerEventForwarder.onAudioAttributesChanged(this, audioAttributes);
    }

    @Override
    public void onAudioSessionIdChanged(int audioSessionId) {
        PlayerEventForwarder.onAudioSessionIdChanged(this, audioSessionId);
    }

    @Override
    public void onAvailableCommandsChanged(Player.Commands commands) {
        PlayerEventForwarder.onAvailableCommandsChanged(this, commands);
    }

    /**
     * The raw List parameter is forwarded as received.
     */
    @Override
    public void onCues(List cues) {
        PlayerEventForwarder.onCues(this, cues);
    }

    @Override
    public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
        PlayerEventForwarder.onDeviceInfoChanged(this, deviceInfo);
    }

    @Override
    public void onDeviceVolumeChanged(int volume, boolean muted) {
        PlayerEventForwarder.onDeviceVolumeChanged(this, volume, muted);
    }

    @Override
    public void onEvents(@NonNull Player exoPlayer, @NonNull Player.Events events) {
        PlayerEventForwarder.onEvents(this, exoPlayer, events);
    }

    @Override
    public void onIsLoadingChanged(boolean isLoading) {
        PlayerEventForwarder.onIsLoadingChanged(this, isLoading);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        PlayerEventForwarder.onIsPlayingChanged(this, isPlaying);
    }

    /**
     * The older loading callback is forwarded alongside onIsLoadingChanged, so both forms reach
     * PlayerEventForwarder.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        PlayerEventForwarder.onLoadingChanged(this, isLoading);
    }

    @Override
    public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
        PlayerEventForwarder.onMaxSeekToPreviousPositionChanged(this, maxSeekToPreviousPositionMs);
    }

    @Override
    public void onMediaItemTransition(@Nullable MediaItem mediaItem, int reason) {
        PlayerEventForwarder.onMediaItemTransition(this, mediaItem, reason);
    }

    @Override
    public void onMetadata(@NonNull Metadata metadata) {
        PlayerEventForwarder.onMetadata(this, metadata);
    }

    @Override
    public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        PlayerEventForwarder.onPlayWhenReadyChanged(this, playWhenReady, reason);
    }

    @Override
    public void onPlaybackParametersChanged(@NonNull PlaybackParameters playbackParameters) {
        PlayerEventForwarder.onPlaybackParametersChanged(this, playbackParameters);
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // States other than STATE_READY leave the retry flag unchanged, so a BUFFERING state after
        // an error still counts as retrying.
        if (state == Player.STATE_READY) {
            PlaybackState.retrying = false;
        }
    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        PlayerEventForwarder.onPlaybackSuppressionReasonChanged(this, playbackSuppressionReason);
    }

    @Override
    public void onPlayerErrorChanged(@Nullable PlaybackException error) {
        PlayerEventForwarder.onPlayerErrorChanged(this, error);
    }

    /**
     * Forwarded together with onPlayWhenReadyChanged, so PlayerEventForwarder may receive both the
     * combined and the split form of the same change.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        PlayerEventForwarder.onPlayerStateChanged(this, playWhenReady, playbackState);
    }

    @Override
    public void onPlaylistMetadataChanged(@NonNull MediaMetadata mediaMetadata) {
        PlayerEventForwarder.onPlaylistMetadataChanged(this, mediaMetadata);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        PlayerEventForwarder.onPositionDiscontinuity(this, reason);
    }

    /**
     * Both overloads of the position callback are forwarded separately.
     */
    @Override
    public void onPositionDiscontinuity(@NonNull Player.PositionInfo oldPosition, @NonNull Player.PositionInfo newPosition, int reason) {
        PlayerEventForwarder.onPositionDiscontinuity(this, oldPosition, newPosition, reason);
    }


    @Override
    public void onRenderedFirstFrame() {
        PlayerEventForwarder.onRenderedFirstFrame(this);
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        PlayerEventForwarder.onRepeatModeChanged(this, repeatMode);
    }

    @Override
    public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
        PlayerEventForwarder.onSeekBackIncrementChanged(this, seekBackIncrementMs);
    }

    @Override
    public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
        PlayerEventForwarder.onSeekForwardIncrementChanged(this, seekForwardIncrementMs);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        PlayerEventForwarder.onShuffleModeEnabledChanged(this, shuffleModeEnabled);
    }

    @Override
    public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
        PlayerEventForwarder.onSkipSilenceEnabledChanged(this, skipSilenceEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        PlayerEventForwarder.onSurfaceSizeChanged(this, width, height);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        PlayerEventForwarder.onTimelineChanged(this, timeline, reason);
    }

    @Override
    public void onTrackSelectionParametersChanged(TrackSelectionParameters trackSelectionParameters) {
        PlayerEventForwarder.onTrackSelectionParametersChanged(this, trackSelectionParameters);
    }

    @Override
    public void onVideoSizeChanged(@NonNull VideoSize videoSize) {
        PlayerEventForwarder.onVideoSizeChanged(this, videoSize);
    }

    @Override
    public void onVolumeChanged(float volume) {
        // Player volume changes are forwarded here, apart from the device volume forwarded by
        // onDeviceVolumeChanged.
        PlayerEventForwarder.onVolumeChanged(this, volume);
    }
}
