package app.core.runtime.support.media.common.util;

import com.google.android.exoplayer2.analytics.PlayerId;
import com.google.android.exoplayer2.audio.AudioSink;

/**
 * Static helper whose setPlayerId takes a sink and a player id and leaves both untouched.
 */
public final class AudioSinkUtil {
    // Does nothing.
    public static void setPlayerId(AudioSink audioSink, PlayerId playerId) {
    }
}
