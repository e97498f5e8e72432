/*
 * Holds a shared lookup of file suffixes such as pdf, apk or mp4, stored as keys of a JSONObject
 * so a suffix can be checked with has().
 */
package com.jaltano.sdk.overseas.view.webview;

import org.json.JSONObject;

public class WebFileType {

    private static final WebFileType instance = new WebFileType();

    public static WebFileType getInstance() {
        return instance;
    }

    private String[] fileType = new String[]{"exe", "pdf", "swf", "apk", "gz", "tgz", "tbz", "zip", "rar", "tar", "7z", "mp3", "ogg", "mp4a", "wav", "wma", "mp4", "avi", "flv", "mkv"};

    public JSONObject object = new JSONObject();

    /**
     * 初始化支持的文件类型，判断用
     */
    public void init() {
        try {
            for (int i = 0; i < fileType.length; i++) {
                object.put(fileType[i], fileType[i]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Matching is exact and case-sensitive, so "PDF" or ".pdf" returns false; until init has
     * filled the object every suffix returns false.
     */
    public boolean isWebFileType(String suffix) {
        if (null != object) {
            return object.has(suffix);
        }
        return false;
    }

}
