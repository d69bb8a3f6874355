package com.google.android.play.core.install.model;

/**
 * Stand-in for the Play Core library's UpdateAvailability, used because the Play Store can't run
 * here.
 */
public final class UpdateAvailability {
    public static final int UPDATE_NOT_AVAILABLE = 1;
    public static final int UPDATE_AVAILABLE = 2;

    private UpdateAvailability() {
    }
}
