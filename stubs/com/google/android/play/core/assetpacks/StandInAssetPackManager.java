/*
 * Fetching posts one PENDING report per pack, then schedules a download per name on the main
 * looper, so reports and copies run there, never inside fetch. Each download is skipped if cancel
 * named the pack first; the canceled set is the only link between cancel and a scheduled download,
 * and a later fetch clears the name again. A download copies into NAME.part, reports DOWNLOADING
 * after each file, renames the folder into place, then reports COMPLETED or FAILED. The two
 * location lookups only read what a finished download left in the app's storage.
 */
package com.google.android.play.core.assetpacks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;
import com.google.android.play.core.tasks.StandInTask;
import com.google.android.play.core.tasks.Task;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Part of the Play Store stand-in: asset delivery. The store serves each pack from the subfolder
 * of that name in the folder that the system property store.packs.dir names. Fetching copies a
 * pack into the app's own storage, files/assetpacks/NAME/assets, reporting real byte counts to
 * the listeners on the main looper. Each pack's download starts DOWNLOAD_DELAY_MS after the
 * fetch, as a download takes time.
 */
class StandInAssetPackManager implements AssetPackManager {
    static final String STORE_DIR_PROPERTY = "store.packs.dir";
    static final long DOWNLOAD_DELAY_MS = 100;

    private final File packsDir;
    private final List<AssetPackStateUpdateListener> listeners = new ArrayList<>();
    private final Set<String> canceled = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    StandInAssetPackManager(Context context) {
        packsDir = new File(context.getFilesDir(), "assetpacks");
    }

    @Override
    public void registerListener(AssetPackStateUpdateListener listener) {
        listeners.add(listener);
    }

    @Override
    public void unregisterListener(AssetPackStateUpdateListener listener) {
        listeners.remove(listener);
    }

    @Override
    public Task<AssetPackStates> fetch(final List<String> packNames) {
        final Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            canceled.remove(name);
            states.put(name, new AssetPackState(name, AssetPackStatus.PENDING, AssetPackErrorCode.NO_ERROR, 0, sizeOf(storeFolder(name))));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (AssetPackState state : states.values()) {
                    notifyListeners(state);
                }
            }
        });
        for (final String name : packNames) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    download(name);
                }
            }, DOWNLOAD_DELAY_MS);
        }
        return StandInTask.forResult(new AssetPackStates(states));
    }

    @Override
    public AssetPackStates cancel(List<String> packNames) {
        Map<String, AssetPackState> states = new HashMap<>();
        for (String name : packNames) {
            canceled.add(name);
            states.put(name, new AssetPackState(name, AssetPackStatus.CANCELED, AssetPackErrorCode.NO_ERROR, 0, 0));
        }
        return new AssetPackStates(states);
    }

    @Override
    public AssetPackLocation getPackLocation(String packName) {
        File pack = new File(packsDir, packName);
        File assets = new File(pack, "assets");
        return assets.isDirectory() ? new AssetPackLocation(pack.getPath(), assets.getPath()) : null;
    }

    @Override
    public AssetLocation getAssetLocation(String packName, String assetPath) {
        AssetPackLocation location = getPackLocation(packName);
        if (location == null) {
            return null;
        }
        File asset = new File(location.assetsPath(), assetPath);
        return asset.isFile() ? new AssetLocation(asset.getPath(), 0, asset.length()) : null;
    }

    private void download(String name) {
        if (canceled.contains(name)) {
            return;
        }
        File source = storeFolder(name);
        if (source == null) {
            notifyListeners(new AssetPackState(name, AssetPackStatus.FAILED, AssetPackErrorCode.PACK_UNAVAILABLE, 0, 0));
            return;
        }

        // The pack is copied beside its final place and moved there whole, so that a pack that
        // getPackLocation finds is always complete.
        long total = sizeOf(source);
        File partial = new File(packsDir, name + ".part");
        deleteAll(partial);
        try {
            long[] copied = {0};
            notifyListeners(new AssetPackState(name, AssetPackStatus.DOWNLOADING, AssetPackErrorCode.NO_ERROR, 0, total));
            copy(name, source, new File(partial, "assets"), copied, total);
            if (!partial.renameTo(new File(packsDir, name))) {
                throw new IOException("cannot install " + name);
            }
        } catch (IOException e) {
            deleteAll(partial);
            notifyListeners(new AssetPackState(name, AssetPackStatus.FAILED, AssetPackErrorCode.INTERNAL_ERROR, 0, total));
            return;
        }
        notifyListeners(new AssetPackState(name, AssetPackStatus.COMPLETED, AssetPackErrorCode.NO_ERROR, total, total));
    }

    private void copy(String name, File from, File to, long[] copied, long total) throws IOException {
        if (from.isDirectory()) {
            to.mkdirs();
            for (File child : from.listFiles()) {
                copy(name, child, new File(to, child.getName()), copied, total);
            }
            return;
        }
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                copied[0] += read;
            }
        }
        notifyListeners(new AssetPackState(name, AssetPackStatus.DOWNLOADING, AssetPackErrorCode.NO_ERROR, copied[0], total));
    }

    private void notifyListeners(AssetPackState state) {
        for (AssetPackStateUpdateListener listener : new ArrayList<>(listeners)) {
            listener.onStateUpdate(state);
        }
    }

    /**
     * The store's folder for a pack, or null when the store doesn't hold it.
     */
    private static File storeFolder(String name) {
        String store = System.getProperty(STORE_DIR_PROPERTY);
        File folder = store == null ? null : new File(store, name);
        return folder != null && folder.isDirectory() ? folder : null;
    }

    private static long sizeOf(File file) {
        if (file == null) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        for (File child : file.listFiles()) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void deleteAll(File file) {
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteAll(child);
            }
        }
        file.delete();
    }
}
