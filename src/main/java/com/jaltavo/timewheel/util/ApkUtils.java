package com.jaltavo.timewheel.util;

import android.content.Context;

public final class ApkUtils {

    /** True when the file is an APK that the package manager can read. */
    public static boolean isValidApk(Context context, String path) {
        // getPackageArchiveInfo gives null when the archive can't be parsed.
        return context.getPackageManager().getPackageArchiveInfo(path, 0) != null;
    }
}
