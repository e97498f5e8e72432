/*
 * Callbacks for the back, refresh and close buttons on the web page's bar.
 */
package com.jaltano.sdk.overseas.view.webview.iapi;

/**
 * The web page's navigation bar buttons.
 */
public interface NavBarListener {
    void onBack();

    void onRefresh();

    void onClose();
}
