/*
 * Reports whether a password change in the user center worked.
 */
package com.jaltano.sdk.overseas.floatwidget.iapi;

/**
 * Result of a password change in the user center.
 */
public interface FloatWidgetListener {
    void onPasswordChanged(String userName, String newPass);

    void onFailed(String msg);
}
