package lib.radio.player.core.base.support.common;

/**
 * The track now playing, as the stream names it.
 */
public class TrackInfo {
    private final String title;
    private final String artist;

    public TrackInfo(String title, String artist) {
        this.title = title;
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }
}
