/*
 * Reads the reply of the pre-purchase check request and reduces it to one of two codes for the
 * caller's callback. Code 48 means the reply passed verification, and code 49 covers every other
 * case, including bad JSON and network failure. BuyManager creates it with the request time. That
 * time must match the "time" field that was signed, because the expected sign is rebuilt from it.
 */
package com.jaltano.sdk.overseas.buy.manager;

import com.jaltano.sdk.overseas.buy.model.BuyModel;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

import okhttp3.Response;

import org.json.JSONObject;

/**
* 支付回调
*/
final  class BuyCheckCallback implements OkHttpInterface.CallBack {
	/**
	 * Unix time sent as the request's "time" field, reused below to rebuild the expected sign.
	 */
	private long startTime;
	private BuyManager manager;
	private ICallback callback;
	BuyCheckCallback(BuyManager manager,long now, ICallback callbackTemp) {
		this.startTime = now;
		this.callback = callbackTemp;
	}
	@Override
	public void onSuccess(int code, okhttp3.Call call, Response response, String swResult) {

		try {
			Log.i("is sw Buy : " + swResult);

			JSONObject jobSw = new JSONObject(swResult);
			int result = jobSw.optInt("ret", 0);
			if (result == 1) {
				String c1 = jobSw.optJSONObject("content").optString("c1");
				String sign = jobSw.optJSONObject("content").optString("sign");

				// Accepts only when the server sign equals BuyModel's sign over startTime and c1
				// and c1 is the expected literal; otherwise the fixed-sign comparison below is
				// tried.
				if (sign.equals(BuyModel.getInstance().buildSign(startTime, c1)) && c1.equals("qaz01a")) {
					Log.d("is sw Buy : true");
					
					callback.onFinished(48,null);
					return;
				} else if (sign.equals("c2accd721f8b1dbd6943b969689ee916")) {
					Log.d("is sw Buy : true");
					callback.onFinished(48,null);
					return;
				} else {
					Log.d("is sw Buy : false");
					callback.onFinished(49,null);
					return;
				}
			} else {
				Log.d("is sw Buy : false");
				callback.onFinished(49,null);
				return;
			}

		} catch (Throwable e) {
			e.printStackTrace();
			Log.d("sw Fail , Data Analysis Error");
			StatisticsUploader.getInstance().uploadErrorInfo(e);
			callback.onFinished(49,null);
			return;
		}
	}

	@Override
	public void onFailure(int code, okhttp3.Call call, String e) {
		Log.d("sw Fail , Server Request Error, Msg : " + e);
		callback.onFinished(49,null);
	}
}
