/*
 * Keeps purchase records and payment helpers behind an eagerly built singleton. After init, it
 * owns a request-order table plus one store table chosen by the SDK payment type. Its order
 * methods are thin pass-throughs that fix table and column names and stamp the current uid and
 * TimeUtil.unixTime() on new rows. Static helpers sit alongside: showBuyView opens the web payment
 * dialog, findMissingKey and getParamKeys share one ordered list of required payment keys, and
 * buildSign hashes a request signature.
 */
package com.jaltano.sdk.overseas.buy.model;

import android.app.Activity;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.buy.manager.GooglePlayPayManager;
import com.jaltano.sdk.overseas.buy.manager.OneStoreManager;
import com.jaltano.sdk.overseas.buy.view.BuyView;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.SdkInfo;
import com.jaltano.sdk.overseas.common.util.Cryptography;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.database.buy.GameOrderDao;
import com.jaltano.sdk.overseas.database.buy.RequestOrderDao;
import com.jaltano.sdk.overseas.database.buy.OneStoreOrderDao;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.manager.SDKManager;
import com.jaltano.sdk.overseas.params.BN_ParamKey;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class BuyModel {
    /**
     * Serves as both the fragment tag and the view type given to BuyView; being a mutable static,
     * a change to it affects every later dialog.
     */
    public static String VIEW_TYPE = "buyView";
    private static BuyModel instance = new BuyModel();

    public static BuyModel getInstance() {
        return instance;
    }

    /**
     * Set only by init, and only one of the two store tables is created there, so only that
     * store's methods can be used.
     */
    private RequestOrderDao orderDb;
    private GameOrderDao googlePayDb;
	private OneStoreOrderDao oneStoreDb;

    /**
     * Must run before any order method. A payment type of exactly "true" selects Google Play and
     * any other value selects ONEstore. Throwables are printed and uploaded, not rethrown, so
     * fields not yet assigned stay null.
     */
    public final void init(Activity activity) {
        try {
            orderDb = new RequestOrderDao(activity);

            String sdkPaymentType = SdkInfo.getInstance().getSdkPaymentType(activity);
            if (!sdkPaymentType.equals("true")) {
				oneStoreDb = new OneStoreOrderDao(activity);
				OneStoreManager.getInstance().init(activity);
            } else {
                googlePayDb = new GameOrderDao(activity);
                GooglePlayPayManager.getInstance().init(activity);
            }
        } catch (Throwable e) {
			e.printStackTrace();
			StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * A fresh dialog is built per call; it reads its order from the bundle, and back-press is left
     * enabled. If show() throws, the error is only printed and the callback is never called.
     */
    public static void showBuyView(Activity activity, Bundle bundle, ICallback callback) {
        BuyView fragment = new BuyView();
        fragment.setCallBack(callback);
        fragment.setBundleInfo(bundle);
        fragment.setViewType(VIEW_TYPE);
        fragment.disableBackPress(false);
        try {
            FragmentManager manager = activity.getFragmentManager();
            fragment.show(manager, VIEW_TYPE);
        } catch (Throwable e) {
			e.printStackTrace();
        }
    }


	/**
	 * Returns the first key, in the fixed order below, that the map lacks; keys mapped to null
	 * count as present. A map missing role_name and amount yields "role_name", and a complete map
	 * yields the empty string.
	 */
	public final String findMissingKey(HashMap<String, Object> map) {
		List<String> keys = new ArrayList<>();
		keys.add(0, "cp_order_id");
		keys.add(1, "role_id");
		keys.add(2, "role_name");
		keys.add(3, "role_level");
		keys.add(4, "vip_level");
		keys.add(5, "server_id");
		keys.add(6, "server_name");
		keys.add(7, "amount");
		keys.add(8, "currency");
		keys.add(9, "product_count");
		keys.add(10, "product_name");
		keys.add(11, "product_type");
		keys.add(12, "product_id");
		keys.add(13, "desc");
		keys.add(14, "rate");
		keys.add(15, "notify_url");
		for (int i = 0; i < keys.size(); i++) {
			if (!map.containsKey(keys.get(i))) {
				return keys.get(i);
			}
		}
		return "";
	}

	/**
	 * 获取支付参数key值List<String>
	 *
	 * @return List<String>
	 */
	public static List<String> getParamKeys() {
		// Built anew on each call, so callers may change it; the order matches findMissingKey.
		List<String> keys = new ArrayList<>();
		keys.add(0, "cp_order_id");
		keys.add(1, "role_id");
		keys.add(2, "role_name");
		keys.add(3, "role_level");
		keys.add(4, "vip_level");
		keys.add(5, "server_id");
		keys.add(6, "server_name");
		keys.add(7, "amount");
		keys.add(8, "currency");
		keys.add(9, "product_count");
		keys.add(10, "product_name");
		keys.add(11, "product_type");
		keys.add(12, "product_id");
		keys.add(13, "desc");
		keys.add(14, "rate");
		keys.add(15, "notify_url");
		return keys;
	}

	/**
	 * Reads every field declared on the runtime class, static ones included. A null value makes
	 * toString() throw; the catch prints it and the values gathered so far are returned.
	 */
	private static List<String> collectFieldValues(BN_ParamKey.PAY obj) {
		List<String> strs = new ArrayList<String>();
		try {
			Field[] fields = obj.getClass().getDeclaredFields(); //获得属性
			for (Field field : fields) {
				field.setAccessible(true); // 设置属性是可以访问的(私有的也可以)
				strs.add(field.get(obj).toString());
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return strs;
	}


	/**
	 * Concatenates, without separators, the timestamp, the app id, "c1=" with dataStr, the uid,
	 * the user name and the pay sign key, then applies Cryptography.md5. For example, 100, "a",
	 * "d", "u", "t" and "k" give "100ac1=dutk". An empty app id, uid or user name returns ""
	 * before hashing; the key is not checked.
	 */
	public static String buildSign(long timeStamp,String dataStr){
		String appId = SDKManager.getInstance().getAppID();
		String uId = UserInfo.getInstance().getUid();
		String token = UserInfo.getInstance().getUserName();
		String key = SDKManager.getInstance().getPaySign();

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(uId) || TextUtils.isEmpty(token)) {
			return "";
		}

		String str = timeStamp + appId + "c1=" + dataStr + uId + token + key;

		String md5Str = Cryptography.md5(str);
		return md5Str;
	}

    /**
     * Needs Google Play to have been selected in init, since googlePayDb is only created on that
     * branch.
     */
    public final void insertGoogleOrder(int code, String orderId, String notifyUrl, String skuId, String googleOrder, String googleToken, String packageName) {
        String uId = UserInfo.getInstance().getUid();
        googlePayDb.insertOrder(1, uId, orderId, notifyUrl, 0, skuId, googleOrder, googleToken, packageName, TimeUtil.unixTime());
    }

	public final void insertOneStoreOrder(int code, String orderId, String notifyUrl, String skuId, String purchaseId, String oneStoreOrder, String signature,String packageName) {
		String uId = UserInfo.getInstance().getUid();
		oneStoreDb.insertOrder(1, uId, orderId, notifyUrl, 0, skuId, purchaseId, oneStoreOrder, signature,packageName, TimeUtil.unixTime());
	}

    /**
     * Stores the count as text in the "number" column of the row whose order_id matches; callers
     * track the count themselves.
     */
    public final void updateGoogleSendNumber(int upDateSendNumber, String bnOrderID) {
        String sendNumber = String.valueOf(upDateSendNumber);
        Log.d("[Google Play] : onSendNotifyUrl Fail , upDateSendNumber : " + upDateSendNumber + " , bnOrderID : " + bnOrderID);
        googlePayDb.updateField("number", sendNumber, "order_id", bnOrderID);
    }

	public final void updateOneStoreSendNumber(int upDateSendNumber, String bnOrderID) {
		String sendNumber = String.valueOf(upDateSendNumber);
		Log.d("[ONEstore] : onSendNotifyUrl Fail , upDateSendNumber : " + upDateSendNumber + " , bnOrderID : " + bnOrderID);
		oneStoreDb.updateField("number", sendNumber, "order_id", bnOrderID);
	}

    public final void deleteGoogleOrder(String orderID) {
        googlePayDb.deleteByOrderId(orderID);
    }

	public final void deleteOneStoreOrder(String orderID) {
		oneStoreDb.deleteByOrderId(orderID);
	}

    public final void deleteGoogleOrderByToken(String googleToken) {
        googlePayDb.deleteByGoogleToken(googleToken);
    }

    public final void deleteOrder(String bn_order_id) {
        orderDb.deleteByBnOrderId(bn_order_id);
    }

	public final List<Map<String, Object>> queryGoogleOrderInfo(String column, String value) {
        return googlePayDb.queryOrders("order_info", column, value);
    }

	public final List<Map<String, Object>> queryOneStoreOrderInfo(String column, String value) {
		return oneStoreDb.queryOrders("order_info", column, value);
	}

	private List<Map<String, Object>> queryOrderInfo(String column, String value) {
		return orderDb.queryOrders("order_info", column, value);
	}

    public final List<Map<String, Object>> queryOrders(String product,int n,String uid) {
		return orderDb.queryBySkuAndUser("order_info", product, uid);
    }

    /**
     * The row takes the userId argument, not the current uid, and the current unix time.
     */
    public final void insertOrder(int num, String userId, String skuId, String bnOrderId, String notifyUrl) {
        String uId = UserInfo.getInstance().getUid();
        orderDb.insertOrder(1, userId, skuId, bnOrderId, notifyUrl, TimeUtil.unixTime());
    }

    public final void updateOrderStatus(int status, String bn_order_id) {
        orderDb.updateField("status", String.valueOf(status), "bn_order_id", bn_order_id);
    }

    /**
     * The cutoff is before minus a fixed 259200, so with before = 1000000, deleteOlderThan
     * receives 740800 for that uid.
     */
    public final void deleteOrdersBefore(String uid, long before) {
        orderDb.deleteOlderThan(uid, before - 259200L);
    }

	private void clearOneStoreOrder(String sign) {
		oneStoreDb.deleteBySign(sign);
	}
}
