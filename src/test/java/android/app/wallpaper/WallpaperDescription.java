package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its
 * methods, which the SDK 35 jar lacks; without it WallpaperManager can't load under the tests.
 */
public final class WallpaperDescription {
}
