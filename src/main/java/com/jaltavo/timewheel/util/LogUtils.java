package com.jaltavo.timewheel.util;

import android.util.Log;

public final class LogUtils {

    private static final int CHUNK = 3000;

    /** Logs text of any length in chunks, since the log cuts long lines. */
    public static void logLong(String text) {
        // Empty text logs nothing. 7000 characters log as 3000, 3000 and 1000.
        for (int i = 0; i < text.length(); i += CHUNK) {
            Log.d("hhh---", text.substring(i, Math.min(text.length(), i + CHUNK)));
        }
    }
}
