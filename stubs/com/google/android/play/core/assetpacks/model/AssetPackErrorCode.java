package com.google.android.play.core.assetpacks.model;

/**
 * Stand-in for the Play Core library's AssetPackErrorCode, used because the Play Store can't run
 * here.
 */
public final class AssetPackErrorCode {
    public static final int NO_ERROR = 0;
    public static final int PACK_UNAVAILABLE = -2;
    public static final int INTERNAL_ERROR = -100;

    private AssetPackErrorCode() {
    }
}
