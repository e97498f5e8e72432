/*
 * Delivers either a product list with its currency symbol and code, or a failure code and message.
 */
package com.jaltano.sdk.overseas.iapi;

import org.json.JSONArray;

/**
 * Result of a product list query: products are [{cp_pid, ga_pid, price}].
 */
public interface ProductCallBack {
    void onSuccess(String symbol, String currencyCode, JSONArray products);

    void onFail(int code, String msg);
}
