/*
 * Holds the string tokens that BnWebViewClient compares with a URL's first segment and that
 * BaseWebView compares with its second segment.
 */
package com.jaltano.sdk.overseas.view.webview;

public class BnConstant {
    public static final String GO_WEB = "go";
    public static final String FLY_WEB = "fly";
    public static final String CLOSE_WEB = "pclose";
    public static final String CHGPWD_WEB = "chgpwd";
    public static final String WEIXIN = "weixin";
    public static final String UNKNOWN = "unknown";
    public static final String COPY_WEB = "copy";
    public static final String INTERCEPT = "f23ed13e";
    public static final String INPUT_TEXT = "itext";
    public static final String HTTPS = "https";
    public static final String HTTP = "http";
}
