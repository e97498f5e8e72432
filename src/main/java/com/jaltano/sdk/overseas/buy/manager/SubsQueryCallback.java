/*
 * Last step of the product lookup: merges the subscription results into the in-app array and
 * reports once to the caller. Symbol and currency always come from the in-app step, and a
 * subscription failure still delivers the in-app list alone.
 */
package com.jaltano.sdk.overseas.buy.manager;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.iapi.ProductCallBack;

import org.json.JSONArray;

final class SubsQueryCallback implements ProductCallBack {
    private BuyManager outer;
    /**
     * In-app list from the earlier step, appended to in place.
     */
    private JSONArray array;
    private ProductCallBack back;
    private String symbol, currency_code;

    SubsQueryCallback(BuyManager outer,JSONArray array, ProductCallBack back, String sign_symbol,
                      String sign_currency_code) {
        this.array = array;
        this.back = back;
        symbol = sign_symbol;
        currency_code = sign_currency_code;
    }

    @Override
    public void onSuccess(String subsSymbol, String subsCurrencyCode, JSONArray subsArray) {
        Log.d("[Google Play] : queryProduct Success , Type : subs(订阅)");
        // Null or empty results leave the array unchanged.
        if (subsArray != null && subsArray.length() > 0) {
            for (int i = 0; i < subsArray.length(); i++) {
                array.put(subsArray.opt(i));
            }
        }
        back.onSuccess(symbol, currency_code, array);
    }

    @Override
    public void onFail(int code, String msg) {
        Log.d("[Google Play] : queryProduct Fail , Type : subs(订阅) , Msg : " + msg);

        back.onSuccess(symbol, currency_code, array);
    }
}
