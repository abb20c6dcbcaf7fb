/*
 * Counts down and publishes the remaining time as hh:mm:ss through static fields and local
 * broadcasts. Building an instance starts the countdown at once. Each tick formats the time into
 * remainingText and sends the tick intent. Finishing flips running and finished, sends the tick,
 * home and player intents, and clears SleeperActivity.sleeperTimer. The state is static and shared
 * by every instance, and broadcasts use LocalBroadcaster obtained with the static appContext,
 * which this class never assigns.
 */
package app.core.runtime.support.media.common.util;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

import com.normerio.radiousa.activities.HomeActivity;
import com.normerio.radiousa.activities.PlayerActivity;
import com.normerio.radiousa.activities.SleeperActivity;

public class SleepTimer extends CountDownTimer {

    public static String remainingText;
    public static boolean running;
    public static boolean finished;
    public Intent tickIntent;
    public boolean restartOnTick = false;
    public static Context appContext;
    public Intent homeIntent;
    public Intent playerIntent;

    /**
     * running and finished are set before start(), so listeners see an active timer from the first
     * tick.
     */
    public SleepTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        running = true;
        finished = false;
        tickIntent = new Intent("sleeper_time_broadcast");
        homeIntent = new Intent(HomeActivity.sourceTag);
        playerIntent = new Intent(PlayerActivity.playerName);

        start();
    }

    @Override
    public void onFinish() {

        // Any exception from broadcasting is printed and swallowed, so the countdown callback
        // never throws.
        try {

            // The flags change before the broadcasts, so receivers that read them see the finished
            // state.
            running = false;
            finished = true;
            LocalBroadcaster.getInstance(appContext).sendBroadcast(tickIntent);
            LocalBroadcaster.getInstance(appContext).sendBroadcast(homeIntent);
            LocalBroadcaster.getInstance(appContext).sendBroadcast(playerIntent);
            SleeperActivity.sleeperTimer = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {

        try {

            // Ticks arriving after onFinish has cleared running are ignored.
            if (running) {

                // Remaining time as hh:mm:ss
                String hh = Long.toString(millisUntilFinished / (1000 * 60 * 60) % 24);
                // For example, 3,725,000 ms gives 1 hour, 2 minutes and 5 seconds, padded to
                // 01:02:05; hours are taken modulo 24, so 25 hours shows as 01.
                if (hh.length() == 1) {
                    hh = "0" + hh;
                }
                String mm = Long.toString(millisUntilFinished / 60000 % 60);
                if (mm.length() == 1) {
                    mm = "0" + mm;
                }
                String ss = Long.toString(millisUntilFinished / 1000 % 60);
                if (ss.length() == 1) {
                    ss = "0" + ss;
                }

                String sleeperText = hh + ':' + mm + ':' + ss;
                remainingText = sleeperText;
                LocalBroadcaster.getInstance(appContext).sendBroadcast(tickIntent);
                running = true;
                if (restartOnTick) start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
