/*
 * Shadows android.media.audiofx.Equalizer with fixed device data: five bands, a ±1500 level range,
 * fixed centre frequencies and two presets. Band levels live in a per-shadow array. setBandLevel
 * writes single entries, and usePreset overwrites the whole array with one preset row.
 */
package com.normerio.radiousa;

import android.media.audiofx.Equalizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioEffect;

/**
 * A device's five-band equalizer with two presets, for tests: Robolectric's own shadow knows only
 * the band count.
 */
@Implements(Equalizer.class)
public class DeviceEqualizer extends ShadowAudioEffect {
    /**
     * Centre frequencies in millihertz, one per band, running from 60 Hz to 14 kHz.
     */
    private static final int[] CENTER_MILLIHERTZ = {60000, 230000, 910000, 3600000, 14000000};
    private static final short[][] PRESETS = {{300, 0, 0, 0, 300}, {500, 300, -100, 300, 500}};
    private final short[] levels = new short[5];
    /**
     * Stays -1 until usePreset is called; setBandLevel does not change it.
     */
    private short preset = -1;

    @Implementation
    protected short getNumberOfBands() {
        return 5;
    }

    @Implementation
    protected short[] getBandLevelRange() {
        return new short[] {-1500, 1500};
    }

    @Implementation
    protected int getCenterFreq(short band) {
        return CENTER_MILLIHERTZ[band];
    }

    @Implementation
    protected short getBandLevel(short band) {
        return levels[band];
    }

    @Implementation
    protected void setBandLevel(short band, short level) {
        levels[band] = level;
    }

    @Implementation
    protected short getNumberOfPresets() {
        return (short) PRESETS.length;
    }

    @Implementation
    protected String getPresetName(short index) {
        // Any index other than 0 is named "Rock".
        return index == 0 ? "Normal" : "Rock";
    }

    @Implementation
    protected void usePreset(short index) {
        preset = index;
        System.arraycopy(PRESETS[index], 0, levels, 0, levels.length);
    }

    @Implementation
    protected short getCurrentPreset() {
        return preset;
    }
}
