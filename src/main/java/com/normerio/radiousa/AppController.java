/*
 * Sets up analytics, ads and the radio player library when the process starts, and listens for
 * track updates to keep two static values current: whether the current title or artist contains
 * one of ApiConfig.KEYWORDS, and an "artist - title" label. Other screens read these statics
 * directly, so what they see reflects the latest track update.
 */
package com.normerio.radiousa;

import android.app.Application;

import com.normerio.radiousa.ads.AppOpenManager;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import lib.radio.player.core.base.support.common.AppState;
import lib.radio.player.core.base.support.common.TrackInfo;
import app.core.runtime.support.media.common.util.AppBootstrap;
import lib.radio.player.core.base.support.common.AppSetup;
import lib.radio.player.core.base.support.common.TrackInfoManager;
import app.core.runtime.support.media.common.util.ApiConfig;
import lib.radio.player.core.base.support.common.CallbackResult;

public class AppController extends Application {

    public static FirebaseAnalytics analytics;
    public static AppOpenManager appOpenManager;
    /**
     * Recomputed on every track update; it stays false until the first update that has both a
     * title and an artist.
     */
    public static boolean hasKeywordMatch = false;
    public static String selectedLabel;
    public static boolean appReady;


    /**
     * Ignores updates with a missing title or artist, leaving both statics as they were; both
     * paths return null. Example: the title "Hello World" lowercases and splits into "hello" and
     * "world", so a keyword "World" sets the flag.
     */
    private CallbackResult handleUpdate(TrackInfo msg, String label) {
        if (msg == null || msg.getTitle() == null || msg.getArtist() == null) return null;

        String cleanTitle = msg.getTitle().toLowerCase();
        String cleanArtist = msg.getArtist().toLowerCase();

        if (containsAnyWord(cleanTitle, ApiConfig.KEYWORDS) || containsAnyWord(cleanArtist, ApiConfig.KEYWORDS)) {
            hasKeywordMatch = true;
        } else {
            hasKeywordMatch = false;
        }

        selectedLabel = msg.getArtist() + " - " + msg.getTitle();
        return null;

    }

    /**
     * Splits only on single spaces, so a word carrying punctuation such as "world!" does not match
     * "world", and runs of spaces yield empty words. Comparison ignores case; input must not be
     * null.
     */
    public final boolean containsAnyWord(String input, String[] keywords) {
        String[] words = input.split(" ");
        for (String word : words) {
            for (String keyword : keywords) {
                if (word.equalsIgnoreCase(keyword)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        analytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AppBootstrap.init(getApplicationContext());
        AppBootstrap.warmUp();

        AppSetup.setup(this);
        TrackInfoManager.Companion.getInstance().setListener(this::handleUpdate);

        // Evaluated once per process start; nothing in this class updates it afterwards.
        appReady = AppState.isReady(this);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        appOpenManager = new AppOpenManager(this);
    }

    public static FirebaseAnalytics getAnalytics() {
        return analytics;
    }
}
