package com.google.android.play.core.assetpacks;

import java.util.Map;

/**
 * Stand-in for the Play Core library's AssetPackStates, used because the Play Store can't run
 * here.
 */
public class AssetPackStates {
    private final Map<String, AssetPackState> packStates;

    AssetPackStates(Map<String, AssetPackState> packStates) {
        this.packStates = packStates;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
