/*
 * Writes the given display-cutout layout mode into the window layout parameters; the field exists
 * only from Android API level 28.
 */
package com.wb.goog.lbbg;

import android.view.WindowManager;

public abstract class DisplayCutoutHelper {
    public static void setLayoutInDisplayCutoutMode(WindowManager.LayoutParams rLayoutParams, int iMode) {
        rLayoutParams.layoutInDisplayCutoutMode = iMode;
    }
}
