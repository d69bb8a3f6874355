package com.google.android.play.core.install;

/**
 * Stand-in for the Play Core library's InstallStateUpdatedListener, used because the Play Store
 * can't run here.
 */
public interface InstallStateUpdatedListener {
    void onStateUpdate(InstallState state);
}
