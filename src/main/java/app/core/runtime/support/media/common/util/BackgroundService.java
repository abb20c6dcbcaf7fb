/*
 * Posts, refreshes or removes the playback notification depending on each start intent's action,
 * and refuses binding. The stop action cancels the notification and stops the service. The service
 * action ensures the channel exists and posts a newly built notification under the same id.
 * buildNotification reads station, artist, album and the playing flag from PlaybackState when it
 * runs, so that state must be set before the intent is sent.
 */
package app.core.runtime.support.media.common.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.normerio.radiousa.R;
import com.normerio.radiousa.activities.PlayerActivity;

/**
 * Keeps the now-playing notification (id 2): the start action posts or refreshes it from
 * PlaybackState, the stop action removes it and stops this service.
 */
public class BackgroundService extends Service {
    public static final int notificationId = 2;
    public static final String channelId = "radio_playback";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent gives a null action, which matches neither branch; equals is called on the
        // constants, so null is fine.
        String action = intent == null ? null : intent.getAction();
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (PlaybackState.actionStop.equals(action)) {
            manager.cancel(notificationId);
            stopSelf();
        } else if (PlaybackState.serviceAction.equals(action)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(new NotificationChannel(channelId,
                        getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            }
            // Reusing the id replaces the shown notification, so each start intent refreshes it in
            // place.
            manager.notify(notificationId, buildNotification());
        }
        return START_NOT_STICKY;
    }

    public Notification buildNotification() {
        // Both parts are trimmed, so ' Band ' and 'Song ' give 'Band - Song'; artist and album
        // must not be null.
        String track = PlaybackState.artist.trim() + " - " + PlaybackState.album.trim();
        RemoteViews views = new RemoteViews(getPackageName(), PlayerResIds.playerLayoutId);
        views.setTextViewText(TextResIds.primaryTextId, PlaybackState.stationName);
        views.setTextViewText(TextResIds.secondaryTextId, track);
        views.setImageViewResource(R.id.ivPlayPauseMedia,
                PlaybackState.playing ? R.drawable.pause_btn : R.drawable.play_btn);
        // The screens listening for helloAction toggle playback, as their own button does.
        Intent toggle = new Intent(PlayerActivity.helloAction).setPackage(getPackageName());
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across rebuilds;
        // FLAG_IMMUTABLE is required from API 31.
        views.setOnClickPendingIntent(R.id.ivPlayPauseMedia, PendingIntent.getBroadcast(this, 0, toggle,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        // Ongoing only while playing, so a paused notification can be swiped away.
        return new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.play_btn)
                .setContentTitle(PlaybackState.stationName)
                .setContentText(track)
                .setCustomContentView(views)
                .setOngoing(PlaybackState.playing)
                .build();
    }
}
