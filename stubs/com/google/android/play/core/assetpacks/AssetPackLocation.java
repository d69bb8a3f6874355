package com.google.android.play.core.assetpacks;

/**
 * Stand-in for the Play Core library's AssetPackLocation, used because the Play Store can't run
 * here: where an installed pack lies.
 */
public class AssetPackLocation {
    private final String path;
    private final String assetsPath;

    AssetPackLocation(String path, String assetsPath) {
        this.path = path;
        this.assetsPath = assetsPath;
    }

    public String path() {
        return path;
    }

    public String assetsPath() {
        return assetsPath;
    }
}
