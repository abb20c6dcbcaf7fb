/*
 * Single-method callback that receives each PlaybackEvent passed to it.
 */
package app.core.runtime.support.media.common.util;

public interface PlaybackListener {
    void onPlaybackEvent(PlaybackEvent event);
}
