/*
 * Shows a five-band equalizer over the global output mix, with one vertical slider and one
 * frequency label per band, a spinner of the device's presets and a banner ad. onCreate builds the
 * Equalizer; setupViews then reads its band level range, binds the views, fills the sliders and
 * builds the preset list. Sliders hold a level shifted to start at zero: progress is band level
 * minus minLevel, and moving a slider writes minLevel plus progress back. Choosing a preset
 * applies it and re-reads every band into its slider.
 */
package com.normerio.radiousa.activities;

import android.graphics.Color;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.normerio.radiousa.AppController;
import com.normerio.radiousa.R;
import com.normerio.radiousa.utility.VerticalSeekBar;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;

import app.core.runtime.support.media.common.util.AdRequestFactory;
import app.core.runtime.support.media.common.util.BaseActivity;

public class EqualizerActivity extends BaseActivity {

    /**
     * Sliders for bands 0 through 4; their progress is a band level offset by minLevel.
     */
    public VerticalSeekBar band0Slider;
    public VerticalSeekBar band1Slider;
    public VerticalSeekBar band2Slider;
    public VerticalSeekBar band3Slider;
    public VerticalSeekBar band4Slider;
    public short bandCount = 0;
    public TextView band0FreqLabel;
    public TextView band1FreqLabel;
    public TextView band2FreqLabel;
    public TextView band3FreqLabel;
    public TextView band4FreqLabel;
    public RelativeLayout equalizerLayout;
    /**
     * Created in initEqualizer and released in onDestroy; every slider and preset handler reads or
     * writes it.
     */
    public Equalizer equalizer;
    /**
     * Band level bounds in millibels, read from getBandLevelRange in setupViews; both stay 0 until
     * then.
     */
    public short maxLevel = 0;
    public short minLevel = 0;
    public Spinner presetSpinner;
    public Toolbar toolbar;

    /**
     * Fills bands 0 through 4 from the equalizer and only then attaches the slider listeners, so
     * setting the initial progress does not write levels back. Example: with a range of -1500 to
     * 1500, each slider max is 3000, and a band at 300 shows progress 1800.
     */
    public void refreshBandDisplay() {
        // getCenterFreq returns milliHertz, so dividing by 1000 shows whole Hertz; 60000 becomes
        // "60".
        this.band0FreqLabel.setText("" + (this.equalizer.getCenterFreq((short) 0) / 1000));
        this.band0Slider.setMax(this.maxLevel - this.minLevel);
        this.band0Slider.setProgress(this.equalizer.getBandLevel((short) 0) - this.minLevel);
        this.band1FreqLabel.setText("" + (this.equalizer.getCenterFreq((short) 1) / 1000));
        this.band1Slider.setMax(this.maxLevel - this.minLevel);
        this.band1Slider.setProgress(this.equalizer.getBandLevel((short) 1) - this.minLevel);
        this.band2FreqLabel.setText("" + (this.equalizer.getCenterFreq((short) 2) / 1000));
        this.band2Slider.setMax(this.maxLevel - this.minLevel);
        this.band2Slider.setProgress(this.equalizer.getBandLevel((short) 2) - this.minLevel);
        this.band3FreqLabel.setText("" + (this.equalizer.getCenterFreq((short) 3) / 1000));
        this.band3Slider.setMax(this.maxLevel - this.minLevel);
        this.band3Slider.setProgress(this.equalizer.getBandLevel((short) 3) - this.minLevel);
        this.band4FreqLabel.setText("" + (this.equalizer.getCenterFreq((short) 4) / 1000));
        this.band4Slider.setMax(this.maxLevel - this.minLevel);
        this.band4Slider.setProgress(this.equalizer.getBandLevel((short) 4) - this.minLevel);
        this.band0Slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            // Runs for user drags and for programmatic setProgress calls alike. Example: progress
            // 2000 with minLevel -1500 sets band 0 to 500.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EqualizerActivity.this.equalizer.setBandLevel((short) 0, (short) (EqualizerActivity.this.minLevel + progress));
            }
        });
        this.band1Slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EqualizerActivity.this.equalizer.setBandLevel((short) 1, (short) (EqualizerActivity.this.minLevel + progress));
            }
        });
        this.band2Slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EqualizerActivity.this.equalizer.setBandLevel((short) 2, (short) (EqualizerActivity.this.minLevel + progress));
            }
        });
        this.band3Slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EqualizerActivity.this.equalizer.setBandLevel((short) 3, (short) (EqualizerActivity.this.minLevel + progress));
            }
        });
        this.band4Slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                EqualizerActivity.this.equalizer.setBandLevel((short) 4, (short) (EqualizerActivity.this.minLevel + progress));
            }
        });
    }

    /**
     * Loads a banner only when AppController.hasKeywordMatch is false at the moment this runs;
     * otherwise the ad view is left as laid out.
     */
    public void loadBannerAd() {
        try {
            if (!AppController.hasKeywordMatch) {
                final AdView adView = (AdView) findViewById(R.id.adView);
                // The ad view is shown on a successful load and hidden on a failed one.
                adView.setAdListener(new AdListener() {
                    public void onAdLoaded() {
                        adView.setVisibility(View.VISIBLE);
                    }

                    public void onAdFailedToLoad(LoadAdError i) {
                        adView.setVisibility(View.GONE);
                    }

                    public void onAdOpened() {
                    }

                    public void onAdClosed() {
                    }

                    public void onAdClicked() {
                    }
                });
                adView.loadAd(AdRequestFactory.createRequest(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Enables the effect before the views are built, so slider changes affect the output as soon
     * as they are made.
     */
    public void initEqualizer() {
        // Priority 0 on audio session 0, the global output mix, rather than a particular player's
        // session.
        // setupViews reads the band count and level range from this field, so it must be assigned
        // before that call.
        this.equalizer = new Equalizer(0, 0);
        this.equalizer.setEnabled(true);
        setupViews();
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.backup);
        // Runs after setContentView because setupViews looks up the views by id.
        initEqualizer();
        loadBannerAd();
    }

    public void onDestroy() {
        super.onDestroy();
        // Frees the audio effect; the equalizer must not be used after this.
        this.equalizer.release();
    }


    /**
     * Order matters here: the level range must be read before refreshBandDisplay, which scales the
     * sliders with it, and the labels and sliders must be found before that call too.
     */
    public void setupViews() {
        this.equalizerLayout = (RelativeLayout) findViewById(R.id.LinearLayoutEqual);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        // Relies on the toolbar installed on the previous line to provide the action bar.
        getSupportActionBar().setTitle(getResources().getString(R.string.settitle_equalizer));
        this.toolbar.setTitleTextColor(Color.WHITE);
        this.toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_back));
        this.toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                EqualizerActivity.this.onBackPressed();
            }
        });
        this.presetSpinner = (Spinner) findViewById(R.id.spinner);
        this.bandCount = this.equalizer.getNumberOfBands();
        // Index 0 is the lowest level and index 1 the highest level the device allows.
        this.minLevel = this.equalizer.getBandLevelRange()[0];
        this.maxLevel = this.equalizer.getBandLevelRange()[1];
        // Labels and sliders are matched by position: tv_1 and bar_1 belong to band 0, up to tv_5
        // and bar_5 for band 4.
        this.band0FreqLabel = (TextView) findViewById(R.id.tv_1);
        this.band1FreqLabel = (TextView) findViewById(R.id.tv_2);
        this.band2FreqLabel = (TextView) findViewById(R.id.tv_3);
        this.band3FreqLabel = (TextView) findViewById(R.id.tv_4);
        this.band4FreqLabel = (TextView) findViewById(R.id.tv_5);
        this.band0Slider = (VerticalSeekBar) findViewById(R.id.bar_1);
        this.band1Slider = (VerticalSeekBar) findViewById(R.id.bar_2);
        this.band2Slider = (VerticalSeekBar) findViewById(R.id.bar_3);
        this.band3Slider = (VerticalSeekBar) findViewById(R.id.bar_4);
        this.band4Slider = (VerticalSeekBar) findViewById(R.id.bar_5);
        refreshBandDisplay();
        setupPresets();
    }

    /**
     * Lists preset names by index, so a spinner position is the same number as the preset passed
     * to usePreset.
     */
    public void setupPresets() {
        ArrayList<String> presetNames = new ArrayList<>();
        // If the device reports no presets, the spinner is empty and no preset is ever applied.
        for (short preset = 0; preset < this.equalizer.getNumberOfPresets(); preset++) {
            presetNames.add(this.equalizer.getPresetName(preset));
        }
        ArrayAdapter<String> presetAdapter = new ArrayAdapter<>(this, R.layout.spinner_item, presetNames);
        presetAdapter.setDropDownViewResource(R.layout.spinner_item);
        this.presetSpinner.setAdapter(presetAdapter);
        this.presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> adapterView) {
            }

            // Applies the preset, then moves each slider to its band's new level, scaled from a
            // freshly read lower bound and the stored maxLevel. Because the listeners from
            // refreshBandDisplay are attached by now, each setProgress also writes minLevel plus
            // progress back to its band. Example: with a range of -1500 to 1500, a preset that
            // sets band 2 to -300 gives progress 1200 of 3000.
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                EqualizerActivity.this.equalizer.usePreset((short) position);
                short lowestLevel = EqualizerActivity.this.equalizer.getBandLevelRange()[0];
                EqualizerActivity.this.band0Slider.setMax(EqualizerActivity.this.maxLevel - lowestLevel);
                EqualizerActivity.this.band0Slider.setProgress(EqualizerActivity.this.equalizer.getBandLevel((short) 0) - lowestLevel);
                EqualizerActivity.this.band0Slider.refresh();
                EqualizerActivity.this.band1Slider.setMax(EqualizerActivity.this.maxLevel - lowestLevel);
                EqualizerActivity.this.band1Slider.setProgress(EqualizerActivity.this.equalizer.getBandLevel((short) 1) - lowestLevel);
                EqualizerActivity.this.band1Slider.refresh();
                EqualizerActivity.this.band2Slider.setMax(EqualizerActivity.this.maxLevel - lowestLevel);
                EqualizerActivity.this.band2Slider.setProgress(EqualizerActivity.this.equalizer.getBandLevel((short) 2) - lowestLevel);
                EqualizerActivity.this.band2Slider.refresh();
                EqualizerActivity.this.band3Slider.setMax(EqualizerActivity.this.maxLevel - lowestLevel);
                EqualizerActivity.this.band3Slider.setProgress(EqualizerActivity.this.equalizer.getBandLevel((short) 3) - lowestLevel);
                EqualizerActivity.this.band3Slider.refresh();
                EqualizerActivity.this.band4Slider.setMax(EqualizerActivity.this.maxLevel - lowestLevel);
                EqualizerActivity.this.band4Slider.setProgress(EqualizerActivity.this.equalizer.getBandLevel((short) 4) - lowestLevel);
                EqualizerActivity.this.band4Slider.refresh();
                new StringBuilder().append(EqualizerActivity.this.band0Slider.getProgress()).append("");
                new StringBuilder().append(EqualizerActivity.this.band1Slider.getProgress()).append("");
                new StringBuilder().append(EqualizerActivity.this.band2Slider.getProgress()).append("");
                new StringBuilder().append(EqualizerActivity.this.band3Slider.getProgress()).append("");
                new StringBuilder().append(EqualizerActivity.this.band4Slider.getProgress()).append("");
            }
        });
    }
}
