/*
 * Callbacks DownloadTask posts for one download: repeated onProgress, then onSuccess, onFail for
 * an HTTP error, or onException for a thrown error.
 */
package com.jaltano.sdk.overseas.manager.download;

/**
 * Progress of a download, reported on the main thread.
 */
public interface DownloadListener {
    void onSuccess();

    /**
     * @param percent 0 to 100
     */
    void onProgress(float percent);

    void onFail(String reason);

    void onPause();

    void onException();
}
