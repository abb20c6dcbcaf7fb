/*
 * Static methods, one for each Player.Listener callback, each taking the listener first and then
 * that event's own arguments. Every body is empty, so an event a listener routes here is dropped:
 * the listener and the arguments are never read. The class holds no state and needs no call order,
 * so any method may be called at any time from any listener.
 */
package app.core.runtime.support.media.common.util;

import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.video.VideoSize;

import java.util.List;

/**
 * Player.Listener's defaults: each event a listener hands on here is ignored.
 */
public final class PlayerEventForwarder {
    public static void onAudioAttributesChanged(Player.Listener listener, AudioAttributes audioAttributes) {
    }

    public static void onAudioSessionIdChanged(Player.Listener listener, int audioSessionId) {
    }

    public static void onAvailableCommandsChanged(Player.Listener listener, Player.Commands commands) {
    }

    /**
     * cues arrives as a raw List, so its element type is not checked here; since it is never read,
     * that has no effect.
     */
    public static void onCues(Player.Listener listener, List cues) {
    }

    public static void onDeviceInfoChanged(Player.Listener listener, DeviceInfo deviceInfo) {
    }

    public static void onDeviceVolumeChanged(Player.Listener listener, int volume, boolean muted) {
    }

    /**
     * Gets the player and the set of events reported together in one round; neither is looked at.
     */
    public static void onEvents(Player.Listener listener, Player exoPlayer, Player.Events events) {
    }

    /**
     * This and onLoadingChanged below take the same loading flag; both bodies are empty, so
     * routing either one here has the same effect.
     */
    public static void onIsLoadingChanged(Player.Listener listener, boolean isLoading) {
    }

    public static void onIsPlayingChanged(Player.Listener listener, boolean isPlaying) {
    }

    public static void onLoadingChanged(Player.Listener listener, boolean isLoading) {
    }

    public static void onMaxSeekToPreviousPositionChanged(Player.Listener listener, long maxSeekToPreviousPositionMs) {
    }

    public static void onMediaItemTransition(Player.Listener listener, MediaItem mediaItem, int reason) {
    }

    /**
     * Stream metadata arriving here goes nowhere; a listener that needs titles has to handle them
     * itself rather than hand them on.
     */
    public static void onMetadata(Player.Listener listener, Metadata metadata) {
    }

    public static void onPlayWhenReadyChanged(Player.Listener listener, boolean playWhenReady, int reason) {
    }

    public static void onPlaybackParametersChanged(Player.Listener listener, PlaybackParameters playbackParameters) {
    }

    public static void onPlaybackSuppressionReasonChanged(Player.Listener listener, int playbackSuppressionReason) {
    }

    /**
     * A null or non-null error is treated alike: nothing happens.
     */
    public static void onPlayerErrorChanged(Player.Listener listener, PlaybackException error) {
    }

    /**
     * Takes playWhenReady and the playback state together in one call, unlike the separate
     * onPlayWhenReadyChanged above; it is ignored as well.
     */
    public static void onPlayerStateChanged(Player.Listener listener, boolean playWhenReady, int playbackState) {
    }

    public static void onPlaylistMetadataChanged(Player.Listener listener, MediaMetadata mediaMetadata) {
    }

    /**
     * The two overloads differ only in whether the old and new positions are passed alongside the
     * reason; both are empty.
     */
    public static void onPositionDiscontinuity(Player.Listener listener, int reason) {
    }

    public static void onPositionDiscontinuity(Player.Listener listener, Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
    }

    public static void onRenderedFirstFrame(Player.Listener listener) {
    }

    public static void onRepeatModeChanged(Player.Listener listener, int repeatMode) {
    }

    public static void onSeekBackIncrementChanged(Player.Listener listener, long seekBackIncrementMs) {
    }

    public static void onSeekForwardIncrementChanged(Player.Listener listener, long seekForwardIncrementMs) {
    }

    public static void onShuffleModeEnabledChanged(Player.Listener listener, boolean shuffleModeEnabled) {
    }

    public static void onSkipSilenceEnabledChanged(Player.Listener listener, boolean skipSilenceEnabled) {
    }

    public static void onSurfaceSizeChanged(Player.Listener listener, int width, int height) {
    }

    /**
     * Receives the new timeline with the reason for the change; nothing is kept.
     */
    public static void onTimelineChanged(Player.Listener listener, Timeline timeline, int reason) {
    }

    public static void onTrackSelectionParametersChanged(Player.Listener listener, TrackSelectionParameters trackSelectionParameters) {
    }

    public static void onVideoSizeChanged(Player.Listener listener, VideoSize videoSize) {
    }

    public static void onVolumeChanged(Player.Listener listener, float volume) {
    }
}
