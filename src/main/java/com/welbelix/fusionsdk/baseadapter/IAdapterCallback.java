/*
 * Single-method callback; map is a raw Map, so its keys and values go unchecked.
 */
package com.welbelix.fusionsdk.baseadapter;

import java.util.Map;

/**
 * Receives the fusion server's login verification reply: its ret code, the reply text and its fields.
 */
public interface IAdapterCallback {
    void onCallback(int code, String result, Map map);
}
