/*
 * A process-wide singleton that holds an in-memory map from asset path to decoded thumbnail
 * drawable. loadThumbnail answers from the map; on a miss it starts the caller's
 * ThumbnailLoadTask, which later calls putThumbnail. Entries are only ever added or replaced.
 */
package com.mivorio.dev295341.app521590;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;

import java.util.HashMap;
import java.util.Map;

/** The app's one store. It caches the decoded thumbnails by asset path. */
public final class SettingsStore {
    private static SettingsStore instance = null;
    private final Map<String, BitmapDrawable> thumbnails = new HashMap<>();

    /**
     * synchronized keeps two first callers from creating two stores; every later call returns the
     * same one.
     */
    public static synchronized SettingsStore getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsStore();
        }
        return instance;
    }

    /**
     * Returns the cached thumbnail of the asset. Without one, the load is handed to the task, which
     * runs off the main thread, and null is returned.
     */
    public BitmapDrawable loadThumbnail(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = thumbnails.get(assetPath);
        if (drawable == null) {
            // THREAD_POOL_EXECUTOR lets several thumbnails decode at once, whereas plain execute
            // runs tasks one after another.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return drawable;
    }

    /**
     * Replaces any drawable already stored under the same path.
     */
    void putThumbnail(String assetPath, BitmapDrawable drawable) {
        thumbnails.put(assetPath, drawable);
    }
}
