/*
 * Gives fixed answers that keep callers off the forced-chooser path and the app's own handler
 * path, plus one call that opens the system's wallpaper picker.
 */
package com.mivorio.dev295341.app521590;

import android.app.Activity;
import android.content.Intent;

/**
 * The wallpaper paths beside the set-as chooser. The app runs on API 14 and up, where the chooser
 * is never forced, and it ships no wallpaper handler of its own: where no chooser can start, the
 * screens set the wallpaper through WallpaperManager.
 */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * Constant false; no input or device state changes it.
     */
    public static boolean isChooserForced() {
        return false;
    }

    /**
     * Constant false, so callers never look for a wallpaper handler of the app's own.
     */
    public static boolean hasWallpaperHandler() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void openWallpaperHandler(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
