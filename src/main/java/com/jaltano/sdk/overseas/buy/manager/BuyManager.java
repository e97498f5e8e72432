/*
 * Drives a purchase through a singleton. startBuy checks the caller's parameters, logs an
 * order-start event, then posts a signed check request, and BuyCheckCallback's answer picks the
 * route. Code 48 opens BuyModel's purchase view with the parameters as JSON. Code 49 calls
 * requestPayment, which asks the server for an order and hands it to OneStoreManager or
 * GooglePlayPayManager according to the payment-type setting. The activity, parameters and
 * callback of the latest startBuy live in fields that requestPayment and sendCpData read later, so
 * those must run after startBuy. queryProducts and querySubscriptions chain product and
 * subscription lookups into one ProductCallBack result.
 */
package com.jaltano.sdk.overseas.buy.manager;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.buy.iapi.BuyInterface;
import com.jaltano.sdk.overseas.buy.iapi.BuyResultInterface;
import com.jaltano.sdk.overseas.buy.model.BuyModel;
import com.jaltano.sdk.overseas.common.BN_Constants;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.entity.AnalyticsInfo;
import com.jaltano.sdk.overseas.entity.ProductInfo;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.iapi.ProductCallBack;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.manager.SdkApi;
import com.jaltano.sdk.overseas.network.OkHttpClientInstance;
import com.jaltano.sdk.overseas.network.ServerUrls.ApiUrls;
import com.jaltano.sdk.overseas.statistics.BN_AnalyticsSDK;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BuyManager implements BuyInterface.BuyApiInterface {

	
	/**
	 * Activity of the latest startBuy, used for dialogs, payment-type lookup and store calls;
	 * package-private so ProductQueryCallback can read it.
	 */
	Activity activity;
	
	private boolean  busy  = false;
	/**
	 * Caller's result callback for the current purchase; order failures and the store managers
	 * report through it.
	 */
	private ICallback callback;
	/**
	 * Parameters of the current purchase; toString is called on product_name, product_id, amount
	 * and role_level, so each must be present and non-null.
	 */
	private HashMap<String, Object> params;
	/**
	 * Set through setResultCallback; sendCpData skips returning data to the page while it is null.
	 */
	private BuyResultInterface   resultCallback;
	

	/**
	 * Created eagerly when the class loads, so getInstance never returns null.
	 */
	private static BuyManager instance = new BuyManager();
	
	public static BuyManager getInstance(){
		return instance;
	}
	
	/**
	 * 注册成功回调接口
	 * @param resultCallback
	 */
	public final void setResultCallback(BuyResultInterface resultCallback){
		this.resultCallback = resultCallback;
	}
	
	/**
	 * 支付
	 */
	public final void startBuy(Activity activity,HashMap<String, Object> params, ICallback callback) {
		// Stored before validation so the later asynchronous steps and the web bridge see this
		// purchase's values.
		this.activity = activity;
		this.params = params;
		this.callback = callback;

		Log.d("Buy Start");

		// Finds the first required key absent from params; only presence is checked, so a key
		// mapped to an empty value passes. For example, with required keys [amount, product_id]
		// and params holding only amount, missingKey becomes product_id and the caller gets
		// BUY_FAIL naming it.
		String missingKey = "";
		List<String> keys = BuyModel.getInstance().getParamKeys(); //Must key
		for (int i = 0; i < keys.size(); i++) {
			if (!params.containsKey(keys.get(i))) {
				missingKey = keys.get(i);
				break;
			}
		}

		if (!TextUtils.isEmpty(missingKey)) {
			Log.d("Missing Parameters , Key : " + missingKey);
			callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_missing_parameter") + " : " + missingKey));
			return;
		}

		// Currency is checked more strictly: it must be present and its string form non-empty.
		if (!params.containsKey("currency") || TextUtils.isEmpty(params.get("currency").toString())) {
			Log.d("Missing Parameters , Key : currency");
			callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_missing_parameter") + " : currency"));
			return;
		}

		String currency = params.get("currency").toString();
		String productName = params.get("product_name").toString();
		String productID = params.get("product_id").toString();
		String amount = params.get("amount").toString();
		AnalyticsInfo info = new AnalyticsInfo();
		info.buy.currency = currency;
		info.buy.productName = productName;
		info.buy.productID = productID;
		info.buy.amount = amount;
		// Logged before any network call, so the order start is recorded even when the purchase
		// later fails.
		BN_AnalyticsSDK.getInstance().orderStart(info);

		// Captured so the anonymous callback below can reach this instance's activity.
		final  BuyManager manager  = this;
		//ifSwBuy
		ICallback callbackTemp = new ICallback(){

			@Override
			public void onFinished(int code, JSONObject job) {
				if (48 == code) {
					// Route 48: the whole params map goes to the purchase view as JSON under
					// "orderInfo", and the view reports straight to the caller's callback.
					Bundle bundle = new Bundle();
					bundle.putString("orderInfo", MyCommon.mapJsonString(params));
					BuyModel.getInstance().showBuyView(manager.activity, bundle, callback);
				} else if (49 == code) {
					// Route 49: a server order followed by store billing.
					requestPayment();
				}
			}

		};

		// Taken once so the same value is signed into the request and handed to BuyCheckCallback,
		// which rebuilds the sign from it.
		long now = TimeUtil.unixTime();
		String amount1 = params.get("amount").toString();
		String product_id = params.get("product_id").toString();
		String role_level = params.get("role_level").toString();

		// An empty amount skips the check request and goes straight to requestPayment through
		// route 49.
		if (TextUtils.isEmpty(amount1)) {
			callbackTemp.onFinished(49, MyCommon.jsonMsg(UIManager.getText("bn_os_missing_parameter") + " : amount"));
			return;
		}

		OkHttpInterface.CallBack checkCallback = new BuyCheckCallback(this,now, callbackTemp);

		// Request fields for the check; sign is computed from the filled map and the pay-sign
		// value, and is put only afterwards so it is not part of its own input.
		HashMap<String , Object> sdkParams = new HashMap<String, Object>();
		sdkParams.put("game_version", SDKManager.getInstance().getGameVersion());
		sdkParams.put("sdk_version", SDKManager.getInstance().getSDKVersion());
		sdkParams.put("device_id", SDKManager.getInstance().getDeviceId());
		sdkParams.put("imei", SDKManager.getInstance().getIMEI());
		sdkParams.put("os",  "android");
		sdkParams.put("user_name", UserInfo.getInstance().getUserName());
		sdkParams.put("user_id", UserInfo.getInstance().getUid());
		sdkParams.put("channel", SDKManager.getInstance().getJHChannel());
		sdkParams.put("app_id", SDKManager.getInstance().getAppID());
		sdkParams.put("time", now);
		sdkParams.put("money", amount1);
		sdkParams.put("product_id", product_id);
		sdkParams.put("osv", SDKManager.getInstance().getAndroidVersion());
		sdkParams.put("role_level", role_level);
		String sign = MyCommon.getSign(sdkParams, SDKManager.getInstance().getPaySign());
		sdkParams.put("sign", sign);

		// Asynchronous: the route is decided only when checkCallback fires.
		OkHttpClientInstance.getInstance().post(ApiUrls.swUrl,sdkParams, SdkApi.getInstance().buildDefaultInfo(),checkCallback);

	}

	/**
	 * Sends the same signed check request as startBuy for a given callback, reading amount,
	 * product_id and role_level from the stored params.
	 */
	private void postPayRequest(ICallback callbackTemp) {
		long now = TimeUtil.unixTime();
		String amount1 = params.get("amount").toString();
		String product_id = params.get("product_id").toString();
		String role_level = params.get("role_level").toString();

		if (TextUtils.isEmpty(amount1)) {
			callbackTemp.onFinished(49, MyCommon.jsonMsg(UIManager.getText("bn_os_missing_parameter") + " : amount"));
			return;
		}

		OkHttpInterface.CallBack checkCallback = new BuyCheckCallback(this,now, callbackTemp);

		HashMap<String , Object> sdkParams = new HashMap<String, Object>();
		sdkParams.put("game_version", SDKManager.getInstance().getGameVersion());
		sdkParams.put("sdk_version", SDKManager.getInstance().getSDKVersion());
		sdkParams.put("device_id", SDKManager.getInstance().getDeviceId());
		sdkParams.put("imei", SDKManager.getInstance().getIMEI());
		sdkParams.put("os",  "android");
		sdkParams.put("user_name", UserInfo.getInstance().getUserName());
		sdkParams.put("user_id", UserInfo.getInstance().getUid());
		sdkParams.put("channel", SDKManager.getInstance().getJHChannel());
		sdkParams.put("app_id", SDKManager.getInstance().getAppID());
		sdkParams.put("time", now);
		sdkParams.put("money", amount1);
		sdkParams.put("product_id", product_id);
		sdkParams.put("osv", SDKManager.getInstance().getAndroidVersion());
		sdkParams.put("role_level", role_level);
		String sign = MyCommon.getSign(sdkParams, SDKManager.getInstance().getPaySign());
		sdkParams.put("sign", sign);

		OkHttpClientInstance.getInstance().post(ApiUrls.swUrl,sdkParams, SdkApi.getInstance().buildDefaultInfo(),checkCallback);

	}
	// Request payment
		public final void requestPayment() {
			
			final BuyManager manager  = this;
			// Handles the order reply. ret 1 carries order_sn, store_product_id and notify_url in
			// content, ret 2 shows the server message in a dialog and fails, and any other value
			// fails with the server message.
			OkHttpInterface.CallBack callBack = new OkHttpInterface.CallBack() {

				@Override
				public void onSuccess(int code, okhttp3.Call call, Response response, String result) {
					try {
						JSONObject data = new JSONObject(result);
						int ret = data.optInt("ret");
						String msg = data.optString("msg", "下单失败");

						if (ret == 1) {
							String order = data.optJSONObject("content").optString("order_sn");
							String bnProductID = data.optJSONObject("content").optString("store_product_id"); //服务器返回的服务器内部商品ID
							String notifyUrl = data.optJSONObject("content").optString("notify_url");
							// Without a store product ID from the server, the caller's product_id
							// is mapped through the cached product list. Each entry whose cp_pid
							// matches replaces it with that entry's ga_pid, and with no match the
							// ID stays unchanged. For example, "p1" with an entry cp_pid "p1",
							// ga_pid "g1" becomes "g1".
							if (TextUtils.isEmpty(bnProductID)) {
								Log.d("Request : Server bnProductID is Empty");
								bnProductID = params.get("product_id").toString();
								List<ProductInfo.list> list = ProductInfo.getInstance().getContent().getList();
								for (int i = 0; i < list.size(); i++) {
									if (bnProductID.equals(list.get(i).getCp_pid())) {
										bnProductID = list.get(i).getGa_pid();
									}
								}
							}
							// The order number and notify URL are both needed for the stored order
							// and for billing, so if either is missing the purchase ends as
							// BUY_FAIL.
							if (TextUtils.isEmpty(order) || TextUtils.isEmpty(notifyUrl)) {
								Log.d("Request Fail , Server Order or NotifyUrl is Empty");
								if(callback != null){
									callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg("数据缺失"));
								}
								return;
							}
							// The order is saved locally before billing starts. A payment type
							// other than "true" then goes to OneStoreManager, and "true" goes to
							// GooglePlayPayManager, which also gets the notify URL.
							BuyModel.getInstance().insertOrder(1, UserInfo.getInstance().getUid(),
									bnProductID, order, notifyUrl);
							
							// 判断支付类型
							if (!SdkInfo.getInstance().getSdkPaymentType(activity).equals("true")) {
								// 使用OneStore支付
								OneStoreManager.getInstance().purchase(activity, order, bnProductID, manager.params, callback);
							} else {
								// 使用GooglePlay支付
								GooglePlayPayManager.getInstance().buy(activity, order, bnProductID, notifyUrl, 
										manager.params, callback);
							}
						} else if (ret == 2) {
							Log.d("Request Fail , Server Error , ret == 2");
							// The dialog shows msg, or the default text when the reply has none.
							LoginHelper.getInstance().showErrorDialog(activity,msg);
							if(callback != null){
								callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(data.optString("msg", UIManager.getText("bn_os_server_exception"))));
							}
						} else {
							Log.d("Request Fail , Server Error");
							if(callback != null){
								callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(data.optString("msg", UIManager.getText("bn_os_server_exception"))));
							}
						}

					} catch (Throwable e) {
						// Parse failures, such as a missing content object, are uploaded and end
						// as BUY_FAIL.
						e.printStackTrace();
						Log.d("Request Fail , Data Analysis Error");
						StatisticsUploader.getInstance().uploadErrorInfo(e);
						if(callback != null){
							callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_data_parsing_error")));
						}
					}
				}

				@Override
				public void onFailure(int code, okhttp3.Call call, String e) {
					Log.d("Request Fail , Server Request Error, Msg : " + e);
					if(callback != null){
						callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(e));
					}
				}
			};

			// The pay-type code sent with the order follows the same setting that picks the store:
			// "100" when the payment type is "true", "104" otherwise.
			HashMap<String, Object> payParams = null;
			if (SdkInfo.getInstance().getSdkPaymentType(activity)
					.equals("true")) {
				payParams = SdkApi.getInstance().buildPayParams(params, "100");
			} else {
				payParams = SdkApi.getInstance().buildPayParams(params, "104");
			}

			// Asynchronous: the callback above finishes the purchase.
			OkHttpClientInstance.getInstance().post(ApiUrls.requestUrl,
					payParams, SdkApi.buildDefaultInfo(), callBack);
		}

		// 获取该应用支持货币及商品列表
		public final void queryProducts(final ProductCallBack back) {
			// The heartbeat reply carries the product configuration, and ProductQueryCallback
			// parses it to start the lookup chain.
			SdkApi.getInstance().sendHeartbeat(new ProductQueryCallback(this,back));
		}

		// Pull subscription
		public final void querySubscriptions(final String sign_symbol,
				final String sign_currency_code, final JSONArray inAppArray,
				final ProductCallBack back) {
			// Builds parallel lists of Google Play IDs and merchant IDs, where index i of each
			// list comes from the same entry.
			List<ProductInfo.list> productInfo = ProductInfo.getInstance().getContent().getList();

			List<String> pids = new ArrayList<String>();
			List<String> cp_ids = new ArrayList<String>();
			for (int i = 0; i < productInfo.size(); i++) {
				pids.add(productInfo.get(i).getGa_pid());
				cp_ids.add(productInfo.get(i).getCp_pid());
			}
			// With an empty product list the in-app result is delivered here, and execution
			// continues to the query below.
			if (pids.size() <= 0) {
				back.onSuccess(sign_symbol, sign_currency_code, inAppArray);
			}
			// SubsQueryCallback appends subscription entries to inAppArray and reports the
			// combined list with the in-app symbol and currency.
			GooglePlayPayManager.getInstance().querySkuDetails("subs",pids, cp_ids, new SubsQueryCallback(this, inAppArray, back, sign_symbol, sign_currency_code));
		}

	// CpData CallBack
	@Override
	public final void sendCpData(String serverData) {
		// Page messages are JSON with action, callbackName and payType; only action "cpinfo" is
		// acted on, and any other action is ignored.
		try {
			Log.d("sendCpData , serverData : " + serverData);
			
			JSONObject json = new JSONObject(serverData);

			String action = json.optString("action");
			String callbackName = json.optString("callbackName");
			String payType = json.optString("payType");

			if (!TextUtils.isEmpty(action)) {
				if (action.equals("cpinfo")) {
					//传入参数
					String payData = MyCommon.mapJsonString(SdkApi.getInstance().buildPayParams(params, payType));
					if(resultCallback != null){
						resultCallback.sendCpData(callbackName,payData);
					}
				}
			}

		} catch (Throwable e) {
			// Bad JSON or a failed build is uploaded and shown to the user as a payment error
			// message.
			e.printStackTrace();
			Log.d("sendCpData Fail , Data Analysis Error");
			StatisticsUploader.getInstance().uploadErrorInfo(e);
			MyCommon.showText(activity, UIManager.getText("bn_os_payment_exception"));
		}
	}
	
	/**
	 * Sends an order number and page data to the server; the outcome is only logged, never passed
	 * to a caller.
	 */
	public final void uploadBuyInfo(String order, String webData) {
		SdkApi.getInstance().reportIapError(order, webData,
					new OkHttpInterface.CallBack() {
						
						@Override
						public void onSuccess(int code, okhttp3.Call call, Response response,
								String result) {
							Log.d("uploadBuyInfo Success");
						}
						
						@Override
						public void onFailure(int code, okhttp3.Call call, String msg) {
							Log.d("uploadBuyInfo Fail , Msg : " + msg);
						}
					});
	}
}
