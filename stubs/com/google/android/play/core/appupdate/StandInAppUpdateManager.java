package com.google.android.play.core.appupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.StandInTask;
import com.google.android.play.core.tasks.Task;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the Play Store stand-in: in-app updates. The store publishes the version code that the
 * system property store.version.code gives; none set means the installed one. A higher one is an
 * update that may be installed as a flexible one. The store's update screen is started for a
 * result; when the user accepts there, acceptUpdate plays the store's download.
 */
public class StandInAppUpdateManager implements AppUpdateManager {
    static final String VERSION_CODE_PROPERTY = "store.version.code";
    static final String ACTION_UPDATE_SCREEN = "com.google.android.play.core.appupdate.UPDATE";

    /** The store sends install states to every app-side listener. */
    private static final List<InstallStateUpdatedListener> listeners = new ArrayList<>();
    private static boolean updateCompleted = false;

    private final Context context;

    StandInAppUpdateManager(Context context) {
        this.context = context;
    }

    @Override
    public Task<AppUpdateInfo> getAppUpdateInfo() {
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            String published = System.getProperty(VERSION_CODE_PROPERTY);
            int available = published == null ? installed : Integer.parseInt(published.trim());
            return StandInTask.forResult(new AppUpdateInfo(available > installed
                    ? UpdateAvailability.UPDATE_AVAILABLE : UpdateAvailability.UPDATE_NOT_AVAILABLE));
        } catch (Exception e) {
            return StandInTask.forException(e);
        }
    }

    @Override
    public void registerListener(InstallStateUpdatedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(InstallStateUpdatedListener listener) {
        listeners.remove(listener);
    }

    @Override
    public boolean startUpdateFlowForResult(AppUpdateInfo appUpdateInfo, int appUpdateType, Activity activity, int requestCode) {
        if (!appUpdateInfo.isUpdateTypeAllowed(appUpdateType)) {
            return false;
        }
        activity.startActivityForResult(new Intent(ACTION_UPDATE_SCREEN), requestCode);
        return true;
    }

    @Override
    public Task<Void> completeUpdate() {
        updateCompleted = true;
        return StandInTask.forResult(null);
    }

    /**
     * The user accepted the update on the store's screen: the store downloads it, sending the
     * listeners a DOWNLOADING state at each quarter of totalBytes, 100 ms apart on the main
     * looper, then DOWNLOADED.
     */
    public static void acceptUpdate(long totalBytes) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (int quarter = 0; quarter <= 4; quarter++) {
            final InstallState state = new InstallState(InstallStatus.DOWNLOADING, totalBytes * quarter / 4, totalBytes);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    notifyListeners(state);
                }
            }, 100L * quarter);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                notifyListeners(new InstallState(InstallStatus.DOWNLOADED, totalBytes, totalBytes));
            }
        }, 500L);
    }

    /** Whether the app asked the store to install the downloaded update. */
    public static boolean isUpdateCompleted() {
        return updateCompleted;
    }

    private static void notifyListeners(InstallState state) {
        for (InstallStateUpdatedListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(state);
        }
    }
}
