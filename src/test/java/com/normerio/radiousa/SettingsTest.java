/*
 * Runs the settings screen, the equalizer and the sleep timer through real activity lifecycles,
 * with DeviceEqualizer installed as a Robolectric shadow. The tests read static state the app
 * shares, such as FullScreenAd.shownCount, SleepTimer.running and PlaybackState. They advance time
 * with idle so timers, ads and animations move on. The wheel helpers replay the scroll-state and
 * touch sequences a NumberPicker reports, so the timer screen sees user input rather than
 * programmatic changes.
 */
package com.normerio.radiousa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.StandInAds;
import com.normerio.radiousa.activities.EqualizerActivity;
import com.normerio.radiousa.activities.FavouriteActivity;
import com.normerio.radiousa.activities.HomeActivity;
import com.normerio.radiousa.activities.PlayerActivity;
import com.normerio.radiousa.activities.SettingsActivity;
import com.normerio.radiousa.activities.SleeperActivity;
import com.normerio.radiousa.activities.TrendActivity;
import com.normerio.radiousa.services.RadiophonyService;
import com.normerio.radiousa.wheel.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.core.runtime.support.media.common.util.ConfigReader;
import app.core.runtime.support.media.common.util.PlaybackState;
import app.core.runtime.support.media.common.util.SleepTimer;

/** Settings, the equalizer and the sleep timer. */
@Config(shadows = DeviceEqualizer.class)
public class SettingsTest extends AppTestCase {
    @Test
    public void pushSwitchIsStoredAndShownAgain() {
        // A second launch proves the value comes from storage, not the first screen's view: off is
        // stored as 0 and shown unchecked.
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        Switch push = settings.findViewById(R.id.switch_push);
        assertTrue("on by default", push.isChecked());
        push.performClick();
        assertEquals(0, ConfigReader.getInstance(app).getPushFlag());
        SettingsActivity again = launch(SettingsActivity.class, new Intent());
        assertFalse(((Switch) again.findViewById(R.id.switch_push)).isChecked());
    }

    @Test
    public void equalizerAndSleepTimerOpenThroughTheRewardedAd() {
        SettingsActivity settings = launch(SettingsActivity.class, new Intent());
        // idle runs pending looper work before each tap; each tap raises the shown count by one
        // and then starts its screen.
        idle(10);
        settings.findViewById(R.id.tv_equalizer).performClick();
        assertEquals(1, FullScreenAd.shownCount);
        assertEquals(EqualizerActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        idle(10);
        settings.findViewById(R.id.tv_sleep_timer).performClick();
        assertEquals(2, FullScreenAd.shownCount);
        assertEquals(SleeperActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        // Failing loads and clearing the static rewardedAd leave the new screen without an ad, so
        // the tap opens nothing.
        StandInAds.failLoads = true;
        SettingsActivity.rewardedAd = null;
        SettingsActivity noAd = launch(SettingsActivity.class, new Intent());
        idle(10);
        noAd.findViewById(R.id.tv_sleep_timer).performClick();
        assertNull(shadowOf(noAd).getNextStartedActivity());
    }

    @Test
    public void equalizerShowsFiveBandsAndSlidersAndPresetsSetTheLevels() {
        ActivityController<EqualizerActivity> controller = Robolectric.buildActivity(EqualizerActivity.class, new Intent()).setup();
        EqualizerActivity screen = controller.get();
        idle(10);
        int[] labels = {R.id.tv_1, R.id.tv_2, R.id.tv_3, R.id.tv_4, R.id.tv_5};
        // Progress is the level minus minLevel: with a range from -1500, a preset level of 300
        // shows as progress 1800, and the maximum is maxLevel - minLevel.
        SeekBar[] sliders = {screen.band0Slider, screen.band1Slider, screen.band2Slider, screen.band3Slider, screen.band4Slider};
        short[] firstPreset = {300, 0, 0, 0, 300};
        for (short band = 0; band < 5; band++) {
            // getCenterFreq gives milliHertz, so dividing by 1000 yields the Hertz shown on the
            // label.
            assertEquals(String.valueOf(screen.equalizer.getCenterFreq(band) / 1000),
                    ((TextView) screen.findViewById(labels[band])).getText().toString());
            // Opened, the screen applies the first preset as it is.
            assertEquals(firstPreset[band], screen.equalizer.getBandLevel(band));
            assertEquals(firstPreset[band] - screen.minLevel, sliders[band].getProgress());
            // The sliders span the device's whole level range.
            assertEquals(screen.maxLevel - screen.minLevel, sliders[band].getMax());
        }
        // A slider writes back minLevel + progress, so progress 700 sets band 2 to minLevel + 700.
        screen.band2Slider.setProgress(700);
        assertEquals(screen.minLevel + 700, screen.equalizer.getBandLevel((short) 2));

        Spinner presets = screen.findViewById(R.id.spinner);
        assertEquals(screen.equalizer.getNumberOfPresets(), presets.getAdapter().getCount());
        int last = presets.getAdapter().getCount() - 1;
        // Picking the last preset applies it to the effect and moves band 4's slider to that
        // level.
        presets.setSelection(last);
        idle(10);
        assertEquals(last, screen.equalizer.getCurrentPreset());
        assertEquals(screen.equalizer.getBandLevel((short) 4) - screen.minLevel, screen.band4Slider.getProgress());

        // Closing releases the effect, and a released AudioEffect throws IllegalStateException on
        // further calls.
        controller.pause().stop().destroy();
        assertThrows("the effect is released", IllegalStateException.class, screen.equalizer::getEnabled);
    }

    /** A user scroll of the wheel to the item, as NumberPicker reports it. */
    private static void scroll(WheelView wheel, int item) {
        // Changing the item between TOUCH_SCROLL and IDLE makes it look like a finished user
        // scroll to the wheel's listener.
        wheel.onScrollStateChange(wheel, NumberPicker.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        wheel.setCurrentItem(item);
        wheel.onScrollStateChange(wheel, NumberPicker.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** A tap on the value below the wheel's middle one, as a touch on the picker gives it. */
    private static void tapBelowTheValue(WheelView wheel) {
        long now = SystemClock.uptimeMillis();
        float x = wheel.getWidth() / 2f;
        // Five sixths of the height lands in the lower part, where the next value is drawn; down
        // and up at one spot make a tap.
        float y = wheel.getHeight() * 5 / 6f;
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // The step is animated: each frame scrolls the wheel, as drawing it does.
        for (int frame = 0; frame < 20; frame++) {
            // Twenty 50 ms frames give the step a second to settle.
            idle(50);
            wheel.computeScroll();
        }
    }

    @Test
    public void sleepTimerRefusesZeroCountsDownAndCancels() {
        SleeperActivity sleeper = launch(SleeperActivity.class, new Intent());
        WheelView hours = sleeper.findViewById(R.id.p1);
        assertEquals(23, hours.getMaxValue());
        assertEquals(59, ((WheelView) sleeper.findViewById(R.id.p3)).getMaxValue());
        Button set = sleeper.findViewById(R.id.btnSetCancel);
        // With every wheel at zero the button only shows a toast and starts nothing.
        set.performClick();
        assertEquals("Please select duration", ShadowToast.getTextOfLatestToast());
        assertFalse(SleepTimer.running);

        // Seconds set to 5 plus one step on the middle wheel, from 0 to 1 minute, give 1 × 60 + 5
        // = 65.
        scroll(sleeper.findViewById(R.id.p3), 5);
        tapBelowTheValue(sleeper.findViewById(R.id.p2));
        assertEquals(65, sleeper.minutes * 60 + sleeper.seconds);
        set.performClick();
        assertEquals("Cancel", set.getText().toString());
        // Setting the timer closes the screen, and the reopened screen reads the running shared
        // timer.
        assertTrue(sleeper.isFinishing());
        assertTrue(SleepTimer.running);

        SleeperActivity reopened = launch(SleeperActivity.class, new Intent());
        TextView countdown = reopened.findViewById(R.id.tvSleeperTime);
        idle(2000);
        String before = countdown.getText().toString();
        // Two seconds in, the display reads one minute and a few seconds: "00:01:03" plus ten
        // seconds gives 3 + 60 - 10 = 53, and any single digit gives 50 to 59, so the two-digit
        // form always matches.
        assertTrue(before, before.matches("00:01:0\\d"));
        idle(10000);
        int left = Integer.parseInt(before.substring(6)) + 60 - 10;
        assertEquals("00:00:" + left, countdown.getText().toString());
        Button cancel = reopened.findViewById(R.id.btnSetCancel);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        // Cancel resets the display at once; a further minute of idle shows the timer never
        // reaches its end.
        assertEquals("00:00:00", countdown.getText().toString());
        assertFalse(SleepTimer.running);
        idle(60000);
        assertEquals("00:00:00", countdown.getText().toString());
        assertFalse(SleepTimer.finished);
    }

    @Test
    public void eachScreenKeepsOneReceiverOfEachKindWhileOpenAndNoneOnceClosed() throws Exception {
        Class<?>[] screens = {HomeActivity.class, TrendActivity.class, FavouriteActivity.class, PlayerActivity.class};
        Intent tap = new Intent(PlayerActivity.helloAction);
        for (Class<?> type : screens) {
            // The Player registers its local receiver under playerName and the other screens under
            // sourceTag; only Home and the Player also take the play/pause tap.
            String action = type == PlayerActivity.class ? PlayerActivity.playerName : HomeActivity.sourceTag;
            int playPause = type == HomeActivity.class || type == PlayerActivity.class ? 1 : 0;
            int before = localReceivers(action);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(
                    type.asSubclass(Activity.class), new Intent().putExtra("from", "play")).setup();
            // Two pause/resume rounds show that resume adds no second registration; destroy must
            // remove them all.
            screen.pause().resume().pause().resume();
            assertEquals(type.getSimpleName(), before + 1, localReceivers(action));
            assertEquals(type.getSimpleName(), playPause, shadowOf(app).getReceiversForIntent(tap).size());
            screen.pause().stop().destroy();
            assertEquals(type.getSimpleName(), before, localReceivers(action));
            assertEquals(type.getSimpleName(), 0, shadowOf(app).getReceiversForIntent(tap).size());
        }
    }

    @Test
    public void timerEndStopsPlaybackAndClosesTheScreensWhenTheFlagIsOn() {
        ActivityController<HomeActivity> controller = openHome();
        PlaybackState.playing = true;
        PlaybackState.imageUrl = "";
        controller.pause().resume();
        // Clears earlier starts so only what the timer's end starts is seen afterwards.
        shadowOf(app).clearStartedServices();
        SecurityManager system = System.getSecurityManager();
        // System.exit becomes a SecurityException carrying its status; the empty checkPermission
        // allows every other check, including restoring the old manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // idle(1500) runs past the 1000 given to the timer, so its end exits the app; reaching
            // the next line means it never exited.
            new SleepTimer(1000, 500);
            SleepTimer.appContext = app;
            idle(1500);
            throw new AssertionError("the app did not end");
        } catch (SecurityException ended) {
            assertEquals("exit 0", ended.getMessage());
        } finally {
            System.setSecurityManager(system);
        }
        // The end stopped RadiophonyService and started a service with the stop action.
        assertTrue(SleepTimer.finished);
        assertEquals(RadiophonyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Intent stop = shadowOf(app).getNextStartedService();
        assertEquals(PlaybackState.actionStop, stop.getAction());
    }
}
