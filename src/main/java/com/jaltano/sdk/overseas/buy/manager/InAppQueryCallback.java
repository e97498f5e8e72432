/*
 * Second step of the product lookup, receiving the Google Play in-app query result. On success it
 * fills in the symbol and passes the in-app list to BuyManager.querySubscriptions, which adds
 * subscriptions. On failure it builds the list from the cached default product data and reports to
 * the caller directly, skipping the subscription step.
 */
package com.jaltano.sdk.overseas.buy.manager;

import android.text.TextUtils;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.entity.ProductInfo;
import com.jaltano.sdk.overseas.iapi.ProductCallBack;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class InAppQueryCallback implements ProductCallBack {

	/**
	 * Gives access to the manager and to the caller's ProductCallBack.
	 */
	private ProductQueryCallback parent;

	InAppQueryCallback(ProductQueryCallback  productQueryCallback) {
		parent = productQueryCallback;
	}


	@Override
	public void onSuccess(String sign_symbol, String sign_currency_code,
			JSONArray array) {
		Log.d("[Google Play] : queryProduct Success , Type : inApp(普通)");
		
		// An empty symbol falls back to the currency code; for example, symbol "" with code "KRW"
		// gives "KRW".
		if (TextUtils.isEmpty(sign_symbol)) {
			sign_symbol = sign_currency_code;
		}
		parent.manager.querySubscriptions(sign_symbol, sign_currency_code, array, parent.back);
	}

	@Override
	public void onFail(int code, String msg) {
		Log.d("[Google Play] : queryProduct Fail , Type : inApp(普通) , Msg : " + msg);
		
		// The fallback source is the default product list in the cached ProductInfo; a null or
		// empty list ends with code 1005.
		List<ProductInfo.list> productInfo = ProductInfo.getInstance().getContent().getmDefault().getList();
		if (productInfo == null || productInfo.size() <= 0) {
			Log.d("getCurrency Request Fail , Default Data is Null");
			parent.back.onFail(1005, UIManager.getText("bn_os_data_parsing_error"));
			return;
		}

		// Each entry becomes an object of cp_pid, ga_pid and price; a put failure ends with 1005
		// rather than a partial list.
		JSONArray array = new JSONArray();
		try {
			JSONObject job = null;
			for (int i = 0; i < productInfo.size(); i++) {
				job = new JSONObject();
				job.put("cp_pid", productInfo.get(i).getCp_pid());
				job.put("ga_pid", productInfo.get(i).getGa_pid());
				job.put("price", productInfo.get(i).getPrice());
				array.put(job);
			}
		} catch (Throwable e) {
			e.printStackTrace();
			Log.d("Request Fail , Data Analysis Error");
			parent.back.onFail(1005, UIManager.getText("bn_os_data_parsing_error"));
			return;
		}

		String sign_currency_code = ProductInfo.getInstance().getContent()
				.getmDefault().getCurrency();
		String sign_symbol = ProductInfo.getInstance().getContent()
				.getmDefault().getSymbol();
		if (TextUtils.isEmpty(sign_symbol)) {
			sign_symbol = sign_currency_code;
		}
		parent.back.onSuccess(sign_symbol, sign_currency_code, array);

	}

}
