/*
 * Shows a splash screen with a spinner, then opens HomeActivity. When started with the extra "i"
 * equal to 1 it goes straight on; otherwise it waits 4.5 seconds and, if
 * AppController.hasKeywordMatch or appReady is set, calls showAd and opens home from the callback
 * passed to it.
 */
package com.normerio.radiousa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.normerio.radiousa.AppController;
import com.normerio.radiousa.R;

import app.core.runtime.support.media.common.util.BaseActivity;
import app.core.runtime.support.media.common.util.InterstitialManager;

public class ActivitySplash extends BaseActivity {
    public ProgressBar progressBar;
    /**
     * Copied from the extra "i"; stays 0 when the extra is absent.
     */
    public int launchSource = 0;
    public Runnable hideRunnable;
    public Handler handler;

    /**
     * Both flags are read at this moment, so a track update during the delay can change which
     * branch runs.
     */
    private void launchAfterAd() {
        if (AppController.hasKeywordMatch || AppController.appReady) {
            InterstitialManager.getInstance().showAd(() -> {
                openHomeActivity();
            });
        } else {
            openHomeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        // Cancels the pending launch so leaving early does not start HomeActivity afterwards.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen hides the status bar on this screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        InterstitialManager.getInstance().attach(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setVisibility(View.VISIBLE);

        try {
            this.launchSource = getIntent().getIntExtra("i", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (launchSource == 1) {
            openHomeActivity();
        } else {
            this.handler = new Handler();
            this.hideRunnable = () -> launchAfterAd();
            // The Handler is created on the UI thread in onCreate, so the launch runs on the main
            // looper after 4500 ms.
            handler.postDelayed(this.hideRunnable, 4500);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels here too, covering exits other than the back button.
        if (this.handler != null) {
            this.handler.removeCallbacks(this.hideRunnable);
        }
        super.onDestroy();
    }

    public void openHomeActivity() {
        Intent intent = new Intent(ActivitySplash.this, HomeActivity.class);
        // Home starts in a fresh task with no splash left behind it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

}
