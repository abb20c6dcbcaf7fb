package app.core.runtime.support.media.common.util;

/**
 * What a PlaybackListener is told about.
 */
public class PlaybackEvent {
}
