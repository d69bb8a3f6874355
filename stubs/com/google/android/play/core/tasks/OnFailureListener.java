package com.google.android.play.core.tasks;

/**
 * Stand-in for the Play Core library's OnFailureListener, used because the Play Store can't run
 * here.
 */
public interface OnFailureListener {
    void onFailure(Exception e);
}
