package com.google.android.play.core.assetpacks;

import android.content.Context;

/**
 * Stand-in for the Play Core library's AssetPackManagerFactory, used because the Play Store can't
 * run here.
 */
public final class AssetPackManagerFactory {
    private AssetPackManagerFactory() {
    }

    public static AssetPackManager getInstance(Context context) {
        return new StandInAssetPackManager(context.getApplicationContext());
    }
}
