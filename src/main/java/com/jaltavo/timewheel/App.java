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

    /** Callers reach the running app as App.b.a(). */
    public static final class b {
        public static App a() {
            return app;
        }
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
            AppConfig.ServerConfig.appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
