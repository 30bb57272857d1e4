/*
 * Downloads a URL into a file using AsyncTask. The constructor prepares the target file.
 * onPreExecute stamps the start time and calls onStart. doInBackground streams the bytes and
 * publishes (bytes so far, total length) pairs. onProgressUpdate turns each pair into a percentage
 * and a bytes-per-second speed. onPostExecute calls onDone or onFailure depending on the result.
 * Every callback call is skipped when the callback is null.
 */
package com.jaltavo.timewheel.http.fileload;

import android.os.AsyncTask;

import com.jaltavo.timewheel.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloadTask extends AsyncTask<Void, Integer, Boolean> {

    /**
     * Set in onPreExecute and read in onProgressUpdate to compute speed.
     */
    private long startTime;
    private String url;
    private FileDownloadCallback callback;
    private File target;

    public FileDownloadTask(String url, File file, FileDownloadCallback callback) {
        this.url = url;
        this.callback = callback;
        this.target = file;
        try {
            // Any exception here, such as a file with no parent directory, is only printed.
            file.getParentFile().mkdirs();
            if (file.exists()) {
                file.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        LogUtils.logLong("down url = " + url);
        Boolean result = false;
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
//读取
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            // getContentLength returns -1 when the length is unknown. In that case, or for a
            // length of 0, nothing is read and the task reports failure.
            final int contentLength = conn.getContentLength();
            result = contentLength > 0;
            if (result) {
                is = conn.getInputStream();
                if (is != null) {
                    int counter = 0;
                    byte[] buf = new byte[1024];
                    fos = new FileOutputStream(target);
                    int ch = -1;
                    while ((ch = is.read(buf)) != -1) {
                        fos.write(buf, 0, ch);
                        counter += ch;

                        // Publishes two values per 1024-byte chunk. onProgressUpdate needs both
                        // the count and the total.
                        publishProgress(counter, contentLength);

                    }
                    if (fos != null) {
                        fos.flush();
                    }
                }
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a malformed URL or an I/O error, turns the result to false.
            result = false;
        } finally {
            // Streams are closed and the connection dropped whether or not the download succeeded.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException ie) {
                ie.printStackTrace();
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            if (callback != null) {
                callback.onDone();
            }
        } else {
            if (callback != null) {
                callback.onFailure();
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        startTime = System.currentTimeMillis();
        if (callback != null) {
            callback.onStart();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        if (callback == null) {
            return;
        }
        // Guards against a call without the two expected values.
        if (values != null && values.length >= 2) {
            // Float math avoids integer division truncating to 0. For example, 512000 of 1024000
            // bytes gives 50.
            int progress = (int) (values[0] * 100.0f / values[1]);
            long currentTime = System.currentTimeMillis();
            long useTime = (currentTime - startTime) / 1000;
            // Elapsed time is counted in whole seconds, and under one second counts as 1 to avoid
            // dividing by zero. For example, 300000 bytes after 2.5 s gives useTime 2 and a speed
            // of 150000 bytes per second.
            long speed = values[0] / (useTime == 0 ? 1 : useTime);
            callback.onProgress(progress, speed);
        }
    }
}
