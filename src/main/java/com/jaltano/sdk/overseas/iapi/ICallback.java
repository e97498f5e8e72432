/*
 * Single-method result callback. modifyAccount in LoginManager reports 1 on success and 0
 * otherwise.
 */
package com.jaltano.sdk.overseas.iapi;

import org.json.JSONObject;

/**
 * Result of an SDK call: a code from BN_Constants and its data.
 */
public interface ICallback {
    void onFinished(int code, JSONObject data);
}
