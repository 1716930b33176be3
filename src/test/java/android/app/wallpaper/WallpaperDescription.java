// Test-only stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which
// the SDK 35 android-all lacks, so WallpaperManager could not load at all under the tests.
package android.app.wallpaper;

/**
 * Declares nothing, because only the class name has to resolve when WallpaperManager loads.
 */
public final class WallpaperDescription {
}
