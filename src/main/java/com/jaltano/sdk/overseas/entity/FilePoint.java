/*
 * An immutable value that keeps a download's source url, its target directory and its file name.
 */
package com.jaltano.sdk.overseas.entity;

/**
 * Where a download comes from and the file it is saved to.
 */
public class FilePoint {
    /**
     * The three fields are set once in the constructor and never changed.
     */
    private final String url;
    private final String filePath;
    private final String fileName;

    public FilePoint(String url, String filePath, String fileName) {
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return fileName;
    }
}
