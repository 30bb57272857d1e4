// Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class, which the
// SDK 35 jar lacks, so WallpaperManager can't load without it (robolectric issue 11520).
package android.app.wallpaper;

/**
 * Left empty: WallpaperManager only needs the class to load.
 */
public final class WallpaperDescription {
}
