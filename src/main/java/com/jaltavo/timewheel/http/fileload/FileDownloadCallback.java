/*
 * No-op hooks that subclasses override to follow a download's start, progress, completion and
 * failure.
 */
package com.jaltavo.timewheel.http.fileload;

public class FileDownloadCallback {
    public void onStart() {
    }

    public void onProgress(int progress, long speed) {
    }

    public void onDone() {
    }

    public void onFailure() {
    }
}
