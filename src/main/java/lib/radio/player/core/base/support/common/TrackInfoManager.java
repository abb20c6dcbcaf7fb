package lib.radio.player.core.base.support.common;

import kotlin.jvm.functions.Function2;

/**
 * Hands each track update of the player to the one listener set, with the stream's name.
 */
public final class TrackInfoManager {
    public static final Companion Companion = new Companion();
    private static final TrackInfoManager instance = new TrackInfoManager();
    private Function2<TrackInfo, String, CallbackResult> listener;

    public static final class Companion {
        public TrackInfoManager getInstance() {
            return instance;
        }
    }

    public void setListener(Function2<TrackInfo, String, CallbackResult> listener) {
        this.listener = listener;
    }

    /** Splits a stream title "Artist - Title" at its first " - "; without one it is all title. */
    public CallbackResult update(String streamTitle, String streamName) {
        if (listener == null || streamTitle == null) return null;
        int dash = streamTitle.indexOf(" - ");
        String artist = dash < 0 ? "" : streamTitle.substring(0, dash).trim();
        String title = dash < 0 ? streamTitle.trim() : streamTitle.substring(dash + 3).trim();
        return listener.invoke(new TrackInfo(title, artist), streamName);
    }
}
