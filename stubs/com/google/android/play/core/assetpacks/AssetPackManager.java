package com.google.android.play.core.assetpacks;

import com.google.android.play.core.tasks.Task;

import java.util.List;

/**
 * Stand-in for the Play Core library's AssetPackManager, used because the Play Store can't run
 * here.
 */
public interface AssetPackManager {
    void registerListener(AssetPackStateUpdateListener listener);

    void unregisterListener(AssetPackStateUpdateListener listener);

    Task<AssetPackStates> fetch(List<String> packNames);

    AssetPackStates cancel(List<String> packNames);

    AssetPackLocation getPackLocation(String packName);

    AssetLocation getAssetLocation(String packName, String assetPath);
}
