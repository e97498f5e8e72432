/*
 * Callback that receives a page command already split into its parts.
 */
package com.jaltano.sdk.overseas.view.webview.iapi;

/**
 * A command the page sends as scheme://name/args, split on :// and /.
 */
public interface BnWebIntercept {
    void interceptResult(String[] data);
}
