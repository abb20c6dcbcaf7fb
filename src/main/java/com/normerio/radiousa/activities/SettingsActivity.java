/*
 * Settings screen with a push-notification switch and two entries, equalizer and sleep timer, that
 * open only through a rewarded ad. The switch is set from ConfigReader's push flag and writes 1 or
 * 0 back on change; FavouriteActivity reads the same flag to decide whether to listen for exit
 * broadcasts. A single static RewardedAd is loaded at creation and reloaded after each show
 * attempt. A tap on either entry records the choice in sleepTimerSelected, and the ad callbacks
 * use that flag to open EqualizerActivity or SleeperActivity.
 */
package com.normerio.radiousa.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.normerio.radiousa.AppController;
import com.normerio.radiousa.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import app.core.runtime.support.media.common.util.AdRequestFactory;
import app.core.runtime.support.media.common.util.BaseActivity;
import app.core.runtime.support.media.common.util.ConfigReader;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    public final String TAG = SettingsActivity.class.getSimpleName();
    public Switch pushSwitch;
    /**
     * Application context passed to ConfigReader. It is set at the start of onCreate, before
     * initViews reads it.
     */
    public Context appContext;
    public TextView sleepTimerText, equalizerText;
    public ImageView backButton;
    /**
     * False means the equalizer was tapped and true the sleep timer. The ad callbacks read it only
     * after the ad, so it reflects the most recent tap.
     */
    public boolean sleepTimerSelected;
    /**
     * Static, so one loaded ad is shared by every instance of this screen and survives a recreated
     * activity. Null means no ad is ready.
     */
    public static RewardedAd rewardedAd;

    public void initViews() {
        // Initialize the views
        // Set an onClickListener to handle back button click
        backButton = findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        pushSwitch = findViewById(R.id.switch_push);

        // This setChecked runs before setListeners attaches the change listener, so restoring the
        // saved state does not write the flag back.
        if (ConfigReader.getInstance(appContext).getPushFlag() == 1) {
            pushSwitch.setChecked(true);
        } else {
            pushSwitch.setChecked(false);
        }

        equalizerText = findViewById(R.id.tv_equalizer);
        sleepTimerText = findViewById(R.id.tv_sleep_timer);
    }

    public void setListeners() {
        pushSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Update the push flag according to the current state of the switch
                if (isChecked)
                    ConfigReader.getInstance(appContext).setPushFlag(1);
                else {
                    ConfigReader.getInstance(appContext).setPushFlag(0);
                }
            }
        });

        equalizerText.setOnClickListener(this);
        sleepTimerText.setOnClickListener(this);
    }

    public void loadBannerAd() {
        // Same banner flow as the favourites screen: requested only without a keyword match, shown
        // on load, and set to GONE on failure.
        if (!AppController.hasKeywordMatch) {
            final AdView adView = (AdView) findViewById(R.id.adView);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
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
            });
            AdRequest adRequest = AdRequestFactory.createRequest(this);
            adView.loadAd(adRequest);
        }
    }


    /**
     * RewardedAd.load is asynchronous, so the value returned is whatever the static field held at
     * call time, not the ad now being loaded. The new ad reaches the field later through
     * onAdLoaded, and a failed load sets the field to null.
     */
    public RewardedAd loadRewardedAd() {
        String rewardAdUnit = getString(R.string.reward_ad_unit_id);
        RewardedAd.load(this, rewardAdUnit,
                AdRequestFactory.createRequest(this), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;

                    }
                });
        return rewardedAd;
    }

    @Override
    public void onClick(View v) {
        // set value of flag according to selection
        if (v.getId() == R.id.tv_equalizer) {
            sleepTimerSelected = false;
            // If no ad is loaded yet, showRewardedAd does nothing and neither screen opens on this
            // tap.
            showRewardedAd(this);
        }
        if (v.getId() == R.id.tv_sleep_timer) {
            sleepTimerSelected = true;
            showRewardedAd(this);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_settings);
        appContext = getApplicationContext();

        // Initialize the views
        initViews();

        // Initialize the ad SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Starts the first ad load so one may be ready by the time an entry is tapped.
        loadRewardedAd();

        // Load the banner ad
        loadBannerAd();

        // Set click Listeners to their respective views
        setListeners();

    }

    public void showRewardedAd(final Activity activity) {
        if (rewardedAd != null) {

            // The callback is set before show so every full-screen event for this ad reaches it.
            rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when ad fails to show.
                    if (!isSleepTimerSelected(SettingsActivity.this)) {
                        // When the ad cannot be shown, the chosen screen still opens, so a display
                        // failure does not keep the user from the feature.
                        Intent intent = new Intent(SettingsActivity.this, EqualizerActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SettingsActivity.this, SleeperActivity.class);
                        startActivity(intent);
                    }
                    // Reload the ad.
                    rewardedAd = loadRewardedAd();
                }

                // Dismissal opens nothing by itself. Only onUserEarnedReward opens a screen, so
                // closing the ad before the reward is earned returns to settings.
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Called when ad is dismissed; reload the ad.
                    rewardedAd = loadRewardedAd();

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    // Called when ad is shown.
                    // Set the ad reference to null so you don't show the ad a second time.
                    rewardedAd = null;
                }
            });
            // After a successfully shown ad, onUserEarnedReward is the only path that opens the
            // chosen screen.
            rewardedAd.show(activity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    if (!isSleepTimerSelected(SettingsActivity.this)) {
                        Intent intent = new Intent(SettingsActivity.this, EqualizerActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(SettingsActivity.this, SleeperActivity.class);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Static accessor for the flag, called from the anonymous ad callbacks with
     * SettingsActivity.this.
     */
    public static boolean isSleepTimerSelected(SettingsActivity activity) {
        return activity.sleepTimerSelected;
    }

}
