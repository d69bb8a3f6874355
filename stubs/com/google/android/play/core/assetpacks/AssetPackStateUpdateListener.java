package com.google.android.play.core.assetpacks;

/**
 * Stand-in for the Play Core library's AssetPackStateUpdateListener, used because the Play Store
 * can't run here.
 */
public interface AssetPackStateUpdateListener {
    void onStateUpdate(AssetPackState state);
}
