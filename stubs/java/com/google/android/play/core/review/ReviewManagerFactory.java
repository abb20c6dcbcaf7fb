/*
 * Stand-in for Play in-app review, which no registry here serves. There is no store on this
 * machine, so every request for a review flow fails and the app falls back to its store page.
 */
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return new Task<>(null, new IllegalStateException("No review flow: no store here"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return new Task<>(null, new IllegalStateException("No review flow: no store here"));
            }
        };
    }
}
