package com.google.android.play.core.install.model;

/**
 * Stand-in for the Play Core library's AppUpdateType, used because the Play Store can't run here.
 */
public final class AppUpdateType {
    public static final int FLEXIBLE = 0;

    private AppUpdateType() {
    }
}
