/*
 * Wraps a HelpInAppUpdates helper as a behavior and keeps every lifecycle hook from the base
 * unchanged.
 */
package com.wb.goog.lbbg;

import android.app.Activity;

import com.synotra.LEGOgame.util.HelpInAppUpdates;

class UpdaterBehavior extends BaseBehavior<HelpInAppUpdates> {

    public UpdaterBehavior(HelpInAppUpdates data, GameActivity gameAct, Activity activity) {
        super(data, gameAct, activity);
    }
}
