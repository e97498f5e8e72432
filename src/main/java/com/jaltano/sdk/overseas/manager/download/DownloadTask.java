/*
 * Streams one URL into a file at the FilePoint's path and name. Every call to start runs download
 * on a new thread. Each progress step and each outcome is posted to a main-looper handler, so the
 * listener's methods never run on the download thread.
 */
package com.jaltano.sdk.overseas.manager.download;

import android.os.Handler;
import android.os.Looper;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.entity.FilePoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Downloads a file on a background thread and reports to its listener on the main thread.
 */
public class DownloadTask {
    private final FilePoint point;
    private final DownloadListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DownloadTask(FilePoint point, DownloadListener listener) {
        this.point = point;
        this.listener = listener;
    }

    public void start() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }).start();
    }

    private void download() {
        File file = new File(point.getFilePath(), point.getFileName());
        // A new OkHttpClient is built for each download, and try-with-resources closes the
        // response on every path, including the early return.
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(point.getUrl()).build()).execute()) {
            // A non-2xx status or a missing body ends with onFail, for example "HTTP 404", and no
            // file is opened.
            if (!response.isSuccessful() || response.body() == null) {
                final String reason = "HTTP " + response.code();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onFail(reason);
                    }
                });
                return;
            }
            // contentLength is -1 when the server sends no length; total is then not positive, so
            // no progress is reported, though the file is still written.
            long total = response.body().contentLength();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        // One post for each chunk of up to 8192 bytes; for example 4096 of 16384
                        // bytes gives 25.0. done is a long, so large files don't overflow the
                        // count.
                        final float percent = done * 100f / total;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onProgress(percent);
                            }
                        });
                    }
                }
            }
            // Reached only after the whole body is copied and both streams are closed.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        } catch (Exception e) {
            // Any exception from the request, the read or the file write is logged and reported as
            // onException; a partly written file stays on disk.
            Log.d("Download Exception : " + e);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onException();
                }
            });
        }
    }
}
