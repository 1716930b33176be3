/*
 * Reads a framework boolean resource by name from the system's resources to tell whether the
 * wallpaper service is switched off.
 */
package com.mivorio.dev295341.app521590;

import android.content.res.Resources;

/** What this device lets the app do. */
public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /** True where the system runs no wallpaper service, so no wallpaper can be set. */
    public static boolean isWallpaperRestricted() {
        Resources system = Resources.getSystem();
        // getIdentifier returns 0 when the platform defines no such resource; that case counts as
        // not restricted, so false is returned.
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        return id != 0 && !system.getBoolean(id);
    }
}
