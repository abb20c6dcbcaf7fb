/*
 * Stand-in for Firebase, which no registry here serves: FirebaseApp and FirebaseAnalytics keep what
 * the app hands them in memory, so the app's analytics calls run and can be looked at.
 */
package com.google.firebase;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FirebaseApp {
    private static final List<FirebaseApp> apps = new ArrayList<>();

    /** The initialised apps; the stand-in initialises none. */
    public static List<FirebaseApp> getApps(Context context) {
        return new ArrayList<>(apps);
    }
}
