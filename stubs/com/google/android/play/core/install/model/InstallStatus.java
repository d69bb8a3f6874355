package com.google.android.play.core.install.model;

/**
 * Stand-in for the Play Core library's InstallStatus, used because the Play Store can't run here.
 */
public final class InstallStatus {
    public static final int DOWNLOADING = 2;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;
    public static final int DOWNLOADED = 11;

    private InstallStatus() {
    }
}
