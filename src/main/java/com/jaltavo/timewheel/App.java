/*
 * Sets up process-wide state once the app starts. It records itself as the instance that
 * getInstance returns, sets up Fresco's image pipeline and stores the installed version name in
 * AppConfig. PrefsHelper reaches the settings through getInstance, so it can only work after this
 * onCreate has set app.
 */
package com.jaltavo.timewheel;

import android.app.Application;
import android.content.pm.PackageManager;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.jaltavo.timewheel.util.AppConfig;

public class App extends Application {

    private static App app;

    /** The running app. */
    public static App getInstance() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        // Java memory chunks and transcoder: the native ones are not needed to show the advert images.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .build());
        try {
            // If the package is not found, appVersion keeps its null.
            AppConfig.ServerConfig.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
