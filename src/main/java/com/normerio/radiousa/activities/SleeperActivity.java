package com.normerio.radiousa.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.normerio.radiousa.AppController;
import com.normerio.radiousa.R;
import com.normerio.radiousa.wheel.WheelView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import app.core.runtime.support.media.common.util.AdRequestFactory;
import app.core.runtime.support.media.common.util.BaseActivity;
import app.core.runtime.support.media.common.util.LocalBroadcaster;
import app.core.runtime.support.media.common.util.OnWheelScrollListener;
import app.core.runtime.support.media.common.util.SleepTimer;
import app.core.runtime.support.media.common.util.WheelArrayAdapter;

/**
 * Picks hours, minutes and seconds on three wheels, then starts or cancels a static SleepTimer.
 * Remaining time arrives by local broadcast.
 */
public class SleeperActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These hold the last values read from the wheels. They change only when a scroll finishes, so
     * they stay 0 until the user scrolls.
     */
    public int hours, minutes, seconds;

    public Button setCancelButton;
    public SleeperTimeReceiver timeReceiver;
    /**
     * Each label equals its index: hours run 0..23, minutes and seconds 0..59. All are filled in
     * onCreate before any wheel adapter is built.
     */
    public String hourLabels[] = new String[24];
    public final String minuteLabels[] = new String[60];
    public final String secondLabels[] = new String[60];
    public TextView timerTopText, sleeperTimeText;
    /**
     * Static, so a timer started from one instance can be cancelled from a later one.
     */
    public static SleepTimer sleeperTimer;

    public OnWheelScrollListener wheelListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {
        }

        // Reads all three wheels, not just the one that scrolled, so the fields always match the
        // full selection.
        @Override
        public void onScrollingFinished(WheelView wheel) {
            // When scrolling on the wheel is finished, we call the function that reads the selected wheel values
            onWheelChanged(SleeperActivity.this);
        }
    };

    public final void setupHourWheel(int hourWheelId) {
        // Find the HourWheelView based on the id
        WheelView hourWheel = (WheelView) findViewById(hourWheelId);
        // Associate the adapter with the WheelView
        hourWheel.setViewAdapter(new WheelArrayAdapter<String>(this, hourLabels));
        // Set the current item of the wheel to the first item of hourLabels
        hourWheel.setCurrentItem(0);
        // Add a listener to the wheel
        hourWheel.addScrollingListener(wheelListener);


    }

    public final void setupMinuteWheel(int minuteWheelId) {
        WheelView minuteWheel = (WheelView) findViewById(minuteWheelId);
        minuteWheel.setViewAdapter(new WheelArrayAdapter<String>(this, minuteLabels));
        minuteWheel.setCurrentItem(0);
        minuteWheel.addScrollingListener(wheelListener);

    }

    public final void setupSecondWheel(int secondWheelId) {
        // Find the SecondWheelView based on the id
        WheelView secondWheel = (WheelView) findViewById(secondWheelId);
        // Associate the adapter with the WheelView
        secondWheel.setViewAdapter(new WheelArrayAdapter<String>(this, secondLabels));
        // Set the current item of the wheel to the first item of secondLabels
        secondWheel.setCurrentItem(0);
        // Add a listener to the wheel
        secondWheel.addScrollingListener(wheelListener);


    }

    public final WheelView findWheel(int id) {
        // find the WheelView based on the id and return it
        return (WheelView) findViewById(id);
    }

    public final void readWheelValues() {
        // Get the selected hour, minute and second values from the wheels and convert them to integers
        hours = Integer.parseInt(hourLabels[findWheel(R.id.p1).getCurrentItem()]);
        minutes = Integer.parseInt(minuteLabels[findWheel(R.id.p2).getCurrentItem()]);
        seconds = Integer.parseInt(secondLabels[findWheel(R.id.p3).getCurrentItem()]);
    }

    public static void onWheelChanged(SleeperActivity activity) {
        // whenever the wheel changes, read the values of all three wheels
        activity.readWheelValues();
    }

    public void loadBannerAd() {
        if (!AppController.hasKeywordMatch) {
            final AdView adView = (AdView) findViewById(R.id.adView);
            adView.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            adView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError adError) {
                            adView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAdOpened() {

                        }

                        @Override
                        public void onAdClicked() {

                        }

                        @Override
                        public void onAdClosed() {

                        }
                    }
            );
            AdRequest adRequest = AdRequestFactory.createRequest(this);
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sleeper);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getResources().getString(R.string.settitle_sleeptimer));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        timerTopText = (TextView) findViewById(R.id.txt_timer_top);
        // Plays six times in all (the first run plus 5 repeats), alternating fade-in and fade-out.
        // Each run takes 1000 ms after a 5 ms offset.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(1000);
        animation.setStartOffset(5);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(5);
        timerTopText.startAnimation(animation);


        this.loadBannerAd();

        setCancelButton = (Button) findViewById(R.id.btnSetCancel);
        sleeperTimeText = (TextView) findViewById(R.id.tvSleeperTime);

        // Uses <= 23 so all 24 hour slots are filled.
        for (int i = 0; i <= 23; i++) {
            hourLabels[i] = "" + i;
        }

        for (int i = 0; i < 60; i++)
            minuteLabels[i] = "" + i;

        for (int i = 0; i < 60; i++)
            secondLabels[i] = "" + i;

        setupHourWheel(R.id.p1);

        setupMinuteWheel(R.id.p2);

        setupSecondWheel(R.id.p3);

        findWheel(R.id.p1).setCurrentItem(0);
        findWheel(R.id.p2).setCurrentItem(0);
        findWheel(R.id.p3).setCurrentItem(0);

        setCancelButton.setOnClickListener(this);

        // If a sleeper timer is running, update the text on the button to "Cancel"
        if (SleepTimer.running) {
            // The button text is the mode that onClick tests. Any text other than "set" (case
            // ignored) is handled as a cancel.
            setCancelButton.setText("Cancel");
        }

        timeReceiver = new SleeperTimeReceiver();

        // Registered in onCreate and unregistered in onDestroy, so updates keep arriving while the
        // activity is stopped.
        LocalBroadcaster.getInstance(getApplicationContext()).registerReceiver(timeReceiver,
                new IntentFilter("sleeper_time_broadcast"));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        LocalBroadcaster.getInstance(getApplicationContext()).unregisterReceiver(timeReceiver);
    }

    @Override
    public void onClick(View v) {
        // Check if the button is set or cancel
        if (v.equals(setCancelButton)) {
            // A duration of 0:00:00 is refused. Otherwise the three values become milliseconds: 1
            // h 30 min 0 s gives (3600+1800)*1000 = 5,400,000. The largest pick, 23:59:59, gives
            // 86,399,000, well inside int range.
            if (setCancelButton.getText().toString().equalsIgnoreCase("set")) {
                // If the user pressed the 'Set' button
                if (hours == 0 && minutes == 0 && seconds == 0) {
                    // If no value is selected by the user, show a Toast message asking to select a duration
                    Toast.makeText(getApplicationContext(), "Please select duration",
                            Toast.LENGTH_SHORT).show();
                } else {
                    // If a value is selected by the user, change the text of the button to 'Cancel'
                    setCancelButton.setText("Cancel");
                    // Calculate the duration in milliseconds
                    int durationMillis = ((hours * 3600 + minutes * 60 + seconds) * 1000);
                    // Start the sleeper timer with the calculated duration
                    SleepTimer.appContext = getApplicationContext();
                    sleeperTimer = new SleepTimer(durationMillis, 500);
                    // Show a Toast message indicating that the timer has been set
                    Toast.makeText(getApplicationContext(), "Timer has been Set",
                            Toast.LENGTH_SHORT).show();
                    // The screen closes right after setting. The timer stays reachable through the
                    // static field.
                    onBackPressed();
                }
            } else {
                // If the user pressed the 'Cancel' button, cancel the timer
                sleeperTimer.cancel();
                // Clearing both the running flag and the reference means a later Set creates a
                // fresh timer.
                SleepTimer.running = false;
                sleeperTimer = null;
                // Change the text of the time to '00:00:00'
                sleeperTimeText.setText("00:00:00");
                // Change the text of the button to 'Set'
                setCancelButton.setText("Set");
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles "sleeper_time_broadcast". When the timer has finished it ends the process; otherwise
     * it copies SleepTimer.remainingText into the countdown text.
     */
    public class SleeperTimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Check if the sleep timer has finished
            if (SleepTimer.finished) {
                // If the sleep timer has finished, set the button text to "Set"
                getSetCancelButton(SleeperActivity.this).setText("Set");
                // Reset the sleep timer instance
                sleeperTimer = null;
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } else {
                // If the sleep timer is still running, update the text view with the remaining time
                getSleeperTimeText(SleeperActivity.this).setText(SleepTimer.remainingText);
            }
        }
    }


    // Function to get the TextView associated with the sleeper timer
    public static TextView getSleeperTimeText(SleeperActivity activity) {
        return activity.sleeperTimeText;
    }

    // Function to get the Button associated with setting and canceling the sleeper timer
    public static Button getSetCancelButton(SleeperActivity activity) {
        return activity.setCancelButton;
    }


}
