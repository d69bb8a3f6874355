package com.google.android.play.core.appupdate;

import android.content.Context;

/**
 * Stand-in for the Play Core library's AppUpdateManagerFactory, used because the Play Store can't
 * run here.
 */
public final class AppUpdateManagerFactory {
    private AppUpdateManagerFactory() {
    }

    public static AppUpdateManager create(Context context) {
        return new StandInAppUpdateManager(context.getApplicationContext());
    }
}
