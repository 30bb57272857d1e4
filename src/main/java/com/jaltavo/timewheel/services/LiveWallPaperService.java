/*
 * Live wallpaper service whose engines hand all drawing to a DateTimeDrawer. The drawer is created
 * in onCreate, receives the surface holder in onSurfaceCreated, and follows visibility changes.
 */
package com.jaltavo.timewheel.services;

import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.jaltavo.timewheel.view.DateTimeDrawer;

public final class LiveWallPaperService extends WallpaperService {
    @Override
    public Engine onCreateEngine() {
        // Each call returns a new engine with its own drawer.
        return new WallpaperEngine();
    }


    private final class WallpaperEngine extends Engine {
        private DateTimeDrawer drawer;


        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Created here, before any surface or visibility callback, because those calls
            // dereference drawer.
            drawer = new DateTimeDrawer();

        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            // On destroy the drawer gets the same false signal it receives when the wallpaper is
            // hidden.
            drawer.onVisibilityChanged(false);
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            drawer.init(holder);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            drawer.onVisibilityChanged(visible);
        }
    }
}
