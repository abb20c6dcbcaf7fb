package app.core.runtime.support.media.common.util;

import android.content.BroadcastReceiver;

/**
 * Process-wide playback state shared by the screens and the two services. The screens fill it
 * before they start a service, and the services and the notification read it back.
 */
public final class PlaybackState {
    /** The action both services start playback on, or refresh the notification with. */
    public static final String serviceAction = "com.normerio.radiousa.action.START";
    public static final String actionStop = "com.normerio.radiousa.action.STOP";

    public static boolean playing;
    public static int index;
    public static String stationName = "";
    public static String streamUri = "";
    public static String imageUrl = "";
    public static String artist = "";
    public static String album = "";
    /** The URL RadiophonyService last started. */
    public static String currentUrl = "";
    /** Key of the album-art lookup. */
    public static String apiKey = ConfigReader.read(ApiConfig.artApiKey);

    public static boolean activityClosed;
    public static boolean consentFinished;
    public static boolean fromPlay;
    public static boolean homeReceiverActive;
    public static BroadcastReceiver playPauseReceiver;
    public static boolean playRequested;
    /** Set while the player screen handles the play/pause broadcast, so Home's receiver steps aside. */
    public static boolean releaseReceiver;
    public static boolean resumePending;
    public static boolean retrying;
    public static boolean trendSelected;

    private PlaybackState() {
    }
}
