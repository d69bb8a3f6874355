/*
 * Adds a destroy step to the base behavior that stops the download of the DownloaderPAD it holds
 * as data.
 */
package com.wb.goog.lbbg;

import android.app.Activity;

import com.synotra.LEGOgame.DownloaderPAD;

class DownloaderBehavior extends BaseBehavior<DownloaderPAD> {

    public DownloaderBehavior(DownloaderPAD data, GameActivity gameAct, Activity activity) {
        super(data, gameAct, activity);
    }

    @Override
    public void _destroy() {
        ((DownloaderPAD)data).stopDownload();
    }
}
