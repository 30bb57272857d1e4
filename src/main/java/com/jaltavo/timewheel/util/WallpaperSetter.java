/*
 * Ties the app to the system's live-wallpaper feature through LiveWallPaperService's component.
 * One method asks the system to show that component in its chooser, the other checks whether it is
 * the wallpaper in use.
 */
package com.jaltavo.timewheel.util;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.jaltavo.timewheel.services.LiveWallPaperService;

public final class WallpaperSetter {

    /** Opens the system's live-wallpaper chooser on this app's wallpaper. */
    public static void startSetWallpaper(Activity activity, int requestCode) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                new ComponentName(activity, LiveWallPaperService.class));
        // The chooser's result comes back to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    /** True when this app's wallpaper is the current one. */
    public static boolean isWallpaperSet(Context context) {
        WallpaperInfo info = WallpaperManager.getInstance(context).getWallpaperInfo();
        // getWallpaperInfo is null for a static image wallpaper, which counts as not set.
        return info != null && info.getComponent().equals(new ComponentName(context, LiveWallPaperService.class));
    }
}
