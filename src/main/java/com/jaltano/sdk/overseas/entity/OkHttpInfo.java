/*
 * Holds per-request network settings: a timeout, a retry count, extra header data and a result
 * code, all reached only through the getters and setters.
 */
package com.jaltano.sdk.overseas.entity;

import java.util.HashMap;

public class OkHttpInfo {

    private long time = 15;             // 网络请求超时时间
    private int retryNum                = 0;// 失败请求次数
    /**
     * Stays null until setHeaderData is called, so code that reads getHeaderData must handle null.
     */
    private HashMap<String, Object> headerData = null;    // 请求头数据
    /**
     * Keeps -999 until setRet stores another value.
     */
    private int ret = -999;

    public long getTime() {
        return time;
    }

    public int getRetryNum() {
        return retryNum;
    }

    public HashMap<String, Object> getHeaderData() {
        return headerData;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setRetryNum(int retryNum) {
        this.retryNum = retryNum;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setHeaderData(HashMap<String, Object> headerData) {
        this.headerData = headerData;
    }
}
