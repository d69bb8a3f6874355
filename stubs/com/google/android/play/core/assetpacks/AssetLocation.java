package com.google.android.play.core.assetpacks;

/**
 * Stand-in for the Play Core library's AssetLocation, used because the Play Store can't run here:
 * the file that holds an asset of an installed pack.
 */
public class AssetLocation {
    private final String path;
    private final long offset;
    private final long size;

    AssetLocation(String path, long offset, long size) {
        this.path = path;
        this.offset = offset;
        this.size = size;
    }

    public String path() {
        return path;
    }

    public long offset() {
        return offset;
    }

    public long size() {
        return size;
    }
}
