/*
 * Pass-through to AppRate: with returns its builder for the context, and showIfMeetsConditions
 * shows the dialog only when AppRate's configured conditions hold, returning whether it did.
 */
package app.core.runtime.support.media.common.util;

import android.app.Activity;
import android.content.Context;

import hotchemi.android.rate.AppRate;

/**
 * The rate-this-app dialog, handed on to android-rate's AppRate.
 */
public final class DialogBuilder {
    public static AppRate with(Context context) {
        return AppRate.with(context);
    }

    public static boolean showIfMeetsConditions(Activity activity) {
        return AppRate.showRateDialogIfMeetsConditions(activity);
    }
}
