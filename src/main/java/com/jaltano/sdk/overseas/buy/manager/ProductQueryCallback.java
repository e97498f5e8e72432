/*
 * First step of the product lookup. It parses the heartbeat reply with Gson into the shared
 * ProductInfo singleton, then queries the selected store with the list's Google Play IDs and
 * merchant IDs. When ret is 1 and the payment type is "true", Google Play in-app details are
 * queried and InAppQueryCallback continues the chain; otherwise OneStoreManager answers the caller
 * directly. Server errors, parse errors and request failures all reach the caller as onFail with
 * 1005.
 */
package com.jaltano.sdk.overseas.buy.manager;

import com.google.gson.Gson;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.entity.ProductInfo;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.iapi.ProductCallBack;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

final class ProductQueryCallback implements OkHttpInterface.CallBack {

	/**
	 * Read by InAppQueryCallback to continue to querySubscriptions and to reach the caller.
	 */
	final BuyManager manager;
	final ProductCallBack back;

	ProductQueryCallback(BuyManager buyManager, ProductCallBack back) {
		manager = buyManager;
		this.back = back;
	}

	@Override
	public void onSuccess(int code, okhttp3.Call call, Response response, String result) {
		try {
			Gson gson = new Gson();
			// Stored before ret is checked, so later readers of ProductInfo see this reply even
			// when it reports failure.
			ProductInfo.getInstance().setProductInfo(gson.fromJson(result, ProductInfo.class));
			if (ProductInfo.getInstance().getRet() == 1) {
				List<ProductInfo.list> productInfo = ProductInfo.getInstance().getContent().getList();
				// A null list is treated as empty, so the store query still runs, with no IDs.
				if (productInfo == null) {
					productInfo = new ArrayList<ProductInfo.list>();
				}
				List<String> pids = new ArrayList<String>();
				List<String> cp_ids = new ArrayList<String>();
				for (int i = 0; i < productInfo.size(); i++) {
					pids.add(productInfo.get(i).getGa_pid());
					cp_ids.add(productInfo.get(i).getCp_pid());
				}
				// The payment type is read through the activity stored by the latest startBuy.
				boolean isGoogle = SdkInfo.getInstance().getSdkPaymentType(manager.activity).equals("true");
				if(!isGoogle){
					OneStoreManager.getInstance().queryProducts(pids, cp_ids, back); //OneStore
				}else{
					GooglePlayPayManager.getInstance().querySkuDetails("inapp",pids, cp_ids, 
							new InAppQueryCallback(this));
				}
			} else {
				Log.d("getCurrency Request Fail , Server Error");
				back.onFail(1005, UIManager.getText("bn_os_server_exception"));
			}

		} catch (Throwable e) {
			e.printStackTrace();
			Log.d("Request Fail , Data Analysis Error");
			StatisticsUploader.getInstance().uploadErrorInfo(e);
			back.onFail(1005, UIManager.getText("bn_os_data_parsing_error"));
		}
	}

	@Override
	public void onFailure(int code, okhttp3.Call call, String msg) {
		Log.d("getCurrency Request Fail , Server Request Error, Msg : " + msg);
		back.onFail(1005, msg);
	}

}
