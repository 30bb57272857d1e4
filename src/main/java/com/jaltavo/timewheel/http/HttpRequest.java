/*
 * Starts a file download on a background thread pool, after rejecting an empty url or null target
 * file.
 */
package com.jaltavo.timewheel.http;

import android.os.AsyncTask;

import com.jaltavo.timewheel.http.fileload.FileDownloadCallback;
import com.jaltavo.timewheel.http.fileload.FileDownloadTask;
import com.jaltavo.timewheel.util.StringUtils;

import java.io.File;

public class HttpRequest {
    public static void download(final String url, final File file, final FileDownloadCallback callback) {
        // On bad input it returns without calling any callback method, so the caller gets neither
        // onStart nor onFailure.
        if (StringUtils.isEmpty(url) || file == null) {
            return;
        }
        // Constructing the task already creates parent directories and deletes any existing target
        // file.
        FileDownloadTask fileDownloadTask = new FileDownloadTask(url, file, callback);
        try {
            // The thread pool lets several downloads run in parallel.
            fileDownloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
