package com.jaltavo.timewheel.util;

public final class AppConfig {

    /**
     * apkDir starts and ends with a slash, so it goes between a base folder and a file name.
     */
    public static final class StoragePaths {
        /** Folder for downloaded APKs, under the app's external files folder. */
        public static final String apkDir = "/apk/";
    }

    public static final class ServerConfig {
        /** The installed version name, set when the app starts; null before. */
        public static String appVersion;
    }
}
