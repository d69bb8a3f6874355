package com.google.android.play.core.assetpacks.model;

/**
 * Stand-in for the Play Core library's AssetPackStatus, used because the Play Store can't run
 * here: the states of an asset pack's download.
 */
public final class AssetPackStatus {
    public static final int PENDING = 1;
    public static final int DOWNLOADING = 2;
    public static final int COMPLETED = 4;
    public static final int FAILED = 5;
    public static final int CANCELED = 6;

    private AssetPackStatus() {
    }
}
