package com.synotra.LEGOgame.util;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.OnSuccessListener;
import com.wb.goog.lbbg.GameActivity;

/**
 * Checks the store for a newer version of the game and offers it as a flexible update. With no
 * update, a failed check, or a declined or failed update, the game starts, once for each
 * startListener.
 */
public class HelpInAppUpdates {
    private static final String TAG = "TTF-InAppUpdates";
    private static final int REQUEST_CODE_UPDATE = 17362;

    /**
     * Observes a flexible update's download.
     */
    public interface FlexibleUpdateDownloadListener {
        void setVisable(boolean is_updating);

        void onDownloadProgress(long downloadedBytes, long totalBytes);

        void setTextProgress(CharSequence progressText);

        void finished();
    }

    private static HelpInAppUpdates instance;

    private final AppUpdateManager appUpdateManager;
    private GameActivity mActivity;
    private FlexibleUpdateDownloadListener mDownloadListener;
    private boolean mGameStarted = false;

    private final InstallStateUpdatedListener installStateListener = new InstallStateUpdatedListener() {
        @Override
        public void onStateUpdate(InstallState state) {
            Log.d(TAG, "Install status " + state.installStatus());
            switch (state.installStatus()) {
                case InstallStatus.DOWNLOADING:
                    if (mDownloadListener != null) {
                        mDownloadListener.setVisable(true);
                        mDownloadListener.onDownloadProgress(state.bytesDownloaded(), state.totalBytesToDownload());
                    }
                    break;
                case InstallStatus.DOWNLOADED:
                    appUpdateManager.completeUpdate();
                    if (mDownloadListener != null) {
                        mDownloadListener.finished();
                    }
                    break;
                case InstallStatus.FAILED:
                case InstallStatus.CANCELED:
                    startGame();
                    break;
            }
        }
    };

    private HelpInAppUpdates(Activity activity) {
        appUpdateManager = AppUpdateManagerFactory.create(activity);
    }

    public static HelpInAppUpdates getInstance(Activity activity) {
        if (instance == null) {
            instance = new HelpInAppUpdates(activity);
        }
        return instance;
    }

    /**
     * In-app updates need Android 5.0 (API 21) or later.
     */
    public static boolean isTheMinOsRequirementMet() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Listens for the update's install states and asks the store for an update. With one that
     * may be installed as a flexible update, the store's update screen is started for a result.
     */
    public void startListener(GameActivity activity) {
        mActivity = activity;
        mGameStarted = false;
        appUpdateManager.registerListener(installStateListener);

        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                        && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    try {
                        if (appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, mActivity, REQUEST_CODE_UPDATE)) {
                            return;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Update flow failed: " + e);
                    }
                }
                startGame();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Log.e(TAG, "Update check failed: " + e);
                startGame();
            }
        });
    }

    /**
     * Stops listening for install states when the activity is destroyed.
     */
    public void registerObserverForLifeCycleEvent() {
        mActivity.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    appUpdateManager.unregisterListener(installStateListener);
                }
            }
        });
    }

    public void addFlexibleUpdateDownloadListener(FlexibleUpdateDownloadListener listener) {
        mDownloadListener = listener;
    }

    /**
     * Handles the result of the store's update screen, and only that: true for its request code.
     * A declined or failed update starts the game; an accepted one goes on downloading.
     */
    public boolean workWithInAppUpdatesFromOnAcivityResult(int requestCode, int resultCode, boolean immediate, GameActivity activity) {
        if (requestCode != REQUEST_CODE_UPDATE) {
            return false;
        }
        Log.d(TAG, "Update screen result " + resultCode + (immediate ? " (immediate)" : " (flexible)"));
        if (resultCode != Activity.RESULT_OK) {
            startGame();
        }
        return true;
    }

    private void startGame() {
        if (!mGameStarted) {
            mGameStarted = true;
            mActivity.startGame();
        }
    }
}
