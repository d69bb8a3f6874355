/*
 * Fetches the asset packs that are not yet on the device and turns the store's per-pack state
 * updates into one overall progress report, a failure code or a finish signal for an
 * IStateDownload. startDownload registers mStateListener before it calls fetch, so the listener is
 * in place when updates caused by that fetch arrive. Each update is cached by pack name in
 * mPackStates, and the listener re-sums that cache every time. The listener unregisters itself and
 * calls finished once a pack completes and no pack lacks a location; stopDownload unregisters it
 * and cancels every configured pack.
 */
package com.synotra.LEGOgame;

import android.util.Log;

import com.google.android.play.core.assetpacks.AssetPackManager;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.wb.goog.lbbg.BuildConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Downloads the asset packs of BuildConfig.NAME_ASSETS that are not installed yet, and reports
 * the overall progress, a failure or the end of the download to an IStateDownload.
 */
public class DownloaderPAD {
	private static final String TAG = "TTF-DownloaderPAD";
	private static final long BYTES_PER_MEGABYTE = 1024L * 1024L;

	/**
	 * Receives the download's outcome; all three calls come from mStateListener.
	 */
	public interface IStateDownload {
		void finished();

		/**
		 * Gets the byte counts first, then the same counts in whole mebibytes, truncated by
		 * integer division, so 1.5 MiB shows as 1.
		 */
		void updateProccessDownload(long overallProgress, long overallTotal, long displayedProgress, long displayedTotal);

		/**
		 * Receives the failed pack's error code, not its status.
		 */
		void updateState(int newState);
	}

	private final AssetPackManager mAssetPackManager;
	private final IStateDownload mStateDownload;
	/**
	 * Holds the latest state for each pack name. A new update for a pack replaces its old one, so
	 * each pack is counted once in the sums. Packs that have not reported yet are absent, so
	 * overallTotal can grow as they appear.
	 */
	private final Map<String, AssetPackState> mPackStates = new HashMap<>();

	private final AssetPackStateUpdateListener mStateListener = new AssetPackStateUpdateListener() {
		@Override
		public void onStateUpdate(AssetPackState state) {
			Log.d(TAG, "Pack " + state.name() + " status " + state.status() + " " + state.bytesDownloaded() + "/" + state.totalBytesToDownload());
			mPackStates.put(state.name(), state);

			// A failure is reported and nothing else happens for that update: the progress sum and
			// the finish check are skipped.
			if (state.status() == AssetPackStatus.FAILED) {
				mStateDownload.updateState(state.errorCode());
				return;
			}

			long overallProgress = 0;
			long overallTotal = 0;
			// Example: packs of 300 MiB and 100 MiB with 150 MiB and 100 MiB done give 262144000
			// of 419430400 bytes, shown as 250 of 400.
			for (AssetPackState packState : mPackStates.values()) {
				overallProgress += packState.bytesDownloaded();
				overallTotal += packState.totalBytesToDownload();
			}
			// Skips the report while no reported pack has a known size, so the receiver never gets
			// a zero total.
			if (overallTotal > 0) {
				mStateDownload.updateProccessDownload(overallProgress, overallTotal, overallProgress / BYTES_PER_MEGABYTE, overallTotal / BYTES_PER_MEGABYTE);
			}

			// Checking isDownloadNeeded, and not only this pack's status, waits for every pack.
			// With two packs, the first COMPLETED update still finds the other pack without a
			// location.
			if (state.status() == AssetPackStatus.COMPLETED && !isDownloadNeeded()) {
				mAssetPackManager.unregisterListener(mStateListener);
				mStateDownload.finished();
			}
		}
	};

	public DownloaderPAD(AssetPackManager assetPackManager, IStateDownload stateDownload) {
		mAssetPackManager = assetPackManager;
		mStateDownload = stateDownload;
	}

	/**
	 * True while a pack of BuildConfig.NAME_ASSETS is not installed.
	 */
	public boolean isDownloadNeeded() {
		return !getMissingPacks().isEmpty();
	}

	public void startDownload() {
		mAssetPackManager.registerListener(mStateListener);
		// Only packs without a location are fetched; with none missing, the list is empty.
		mAssetPackManager.fetch(getMissingPacks());
	}

	public void stopDownload() {
		mAssetPackManager.unregisterListener(mStateListener);
		// Cancels every configured pack, whether it is installed or not.
		mAssetPackManager.cancel(Arrays.asList(BuildConfig.NAME_ASSETS));
	}

	private List<String> getMissingPacks() {
		List<String> missing = new ArrayList<>();
		for (String name : BuildConfig.NAME_ASSETS) {
			// A null location means the pack is not on the device. This one check decides both
			// what to fetch and when the download counts as done.
			if (mAssetPackManager.getPackLocation(name) == null) {
				missing.add(name);
			}
		}
		return missing;
	}
}
