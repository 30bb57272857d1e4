/*
 * Runs LiveWallPaperService's engine against a fake surface, then checks that the drawn frame
 * follows the stored preferences and that drawing stops once the engine is hidden. A dynamic proxy
 * plays SurfaceHolder: lockCanvas hands out a Canvas on one 400x400 bitmap, unlockCanvasAndPost
 * counts frames, and every other call returns null. Native graphics mode makes the bitmap's pixels
 * real, so colours can be read back from it.
 */
package com.jaltavo.timewheel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import com.jaltavo.timewheel.services.LiveWallPaperService;
import com.jaltavo.timewheel.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Proxy;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {

    @Test
    public void engineDrawsTheWheelInTheStoredSettingsUntilHidden() throws Exception {
        // The preferences are written before the engine exists, so it has to read them when it
        // starts drawing.
        PrefsHelper.putValue("bgColor", Color.BLUE);
        PrefsHelper.putValue("textColor", Color.YELLOW);
        PrefsHelper.putValue("horizontalPos", 0.25f);
        final Bitmap frame = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        final AtomicInteger frames = new AtomicInteger();
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class<?>[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("lockCanvas")) return new Canvas(frame);
                    if (method.getName().equals("unlockCanvasAndPost")) frames.incrementAndGet();
                    return null;
                });

        // Lifecycle calls in platform order: create, surface created, then visible. The test then
        // waits for at least one posted frame.
        WallpaperService.Engine engine = Robolectric.setupService(LiveWallPaperService.class).onCreateEngine();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onVisibilityChanged(true);
        Host.waitUntil(() -> frames.get() > 0);
        // After hiding, the 100 ms pause lets a frame already in progress finish before the count
        // is taken.
        engine.onVisibilityChanged(false);
        Thread.sleep(100);
        int drawn = frames.get();

        // The top-right corner must show the stored background colour.
        assertEquals(Color.BLUE, frame.getPixel(399, 5));
        // Counts yellow-ish pixels (red and green above 200, blue below 100) in the band y
        // 190–209. With horizontalPos 0.25 on a 400-pixel width, the centre is at x = 100; the
        // test expects text only to its right.
        int current = 0, left = 0;
        for (int y = 190; y < 210; y++) {
            for (int x = 0; x < 400; x++) {
                int pixel = frame.getPixel(x, y);
                if (Color.red(pixel) > 200 && Color.green(pixel) > 200 && Color.blue(pixel) < 100) {
                    if (x > 100) current++;
                    else left++;
                }
            }
        }
        assertTrue("the current values lie right of the centre (100, 200)", current > 0);
        assertEquals(0, left);
        // No frame may be posted in the 1.1 s after hiding.
        Thread.sleep(1100);
        assertEquals(drawn, frames.get());
    }
}
