/*
 * Wraps the ONE store in-app purchase client for the SDK. init builds the client and connects, and
 * a successful connection sets sConnected, which every store call checks first. purchase launches
 * checkout using cpOrderID as the developer payload. On success it records the order locally,
 * sends it to the server through sendNotifyUrl, and consumes the item only after the server
 * accepts it. restorePurchases queries unconsumed purchases, consumes the ones that already
 * reached five attempts, and passes the rest to resendNotifyList, which sends them to the server
 * one at a time. A single shared instance keeps the client, the connection and restore flags, and
 * the callback of the last purchase, so init must run and connect before the other calls do any
 * work.
 */
package com.jaltano.sdk.overseas.buy.manager;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.buy.model.BuyModel;
import com.jaltano.sdk.overseas.common.BN_Constants;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.entity.ProductInfo;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.iapi.ProductCallBack;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.SdkApi;
import com.jaltano.sdk.overseas.network.ServerUrls;
import com.jaltano.sdk.overseas.statistics.FirebaseAnalyticsSDK;
import com.jaltano.sdk.overseas.statistics.OsFirebaseAnalytics;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;
import com.onestore.iap.api.IapEnum;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.ProductDetail;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every caller goes through the one instance from getInstance, so the client, the flags and the
 * last purchase callback are shared by all purchase, query and restore calls.
 */
public final class OneStoreManager {

    /** 单例模式 */
    private static final OneStoreManager sInstance = new OneStoreManager();
    /**
     * The instance is created eagerly when the class loads, so getInstance never returns null and
     * needs no locking.
     */
    public  static OneStoreManager getInstance() { return sInstance; }

    /** 是否链接上支付服务*/
    public static boolean sConnected = false;
    /** 是否恢复中*/
    private boolean mRestoring = false;
    /** 是否恢复中*/
    public final boolean isRestoring(){ return mRestoring; }

    /** 支付客户端接口 */
    private PurchaseClient mPurchaseClient;
    /** 支付API的版本 */
    private int mApiVersion = 5;

    /** 商品类型 */
    private String mProductType = "";

    /** 币种代码 */
    private String mCurrencyCode = "";
    /** 币种符号 */
    private String mCurrencySymbol = "";

    /**
     * Comes from init, not from purchase, so restore toasts and the purchase-error dialogs always
     * use the activity given to init.
     */
    private Activity mActivity ;
    /**
     * Set by each purchase that passes the connection check, and read by onActivityResult to
     * report a cancelled checkout. A later purchase replaces it, and it stays null until the first
     * such purchase.
     */
    private ICallback mPurchaseCallback;

    /**
     * 初始化
     */
    public final void init(Activity activity) {
        try {
            // Assigned first so later toasts and dialogs have an activity even if building the
            // client below throws.
            mActivity = activity;

            // 创建支付客户端实例，使用公钥
            mProductType = IapEnum.ProductType.IN_APP.getType();
            // The product type is fixed to in-app here, and query, purchase and restore all rely
            // on it. The public key is looked up by resource name through UIManager and then read
            // with getString.
            mPurchaseClient = new PurchaseClient(activity, activity.getString(UIManager.getString(activity,"bn_os_one_store_public_key")));

            Log.d("["+ "One Store" +"] : " + "Pay Init Start");

            // 设置支付的监听事件
            mPurchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
                // Setting sConnected unblocks queryProducts, purchase, consume and
                // restorePurchases. The support check that follows only logs its outcome and never
                // clears the flag.
                public final void onConnected() {
                    Log.d("["+ "One Store" +"] : " + "Pay Init Connect Success");
                    // 支付能力的初始化放在onConnected中执行
                    sConnected = true;

                    checkBillingSupported();
                }

                public final void onDisconnected() {
                    Log.d("["+ "One Store" +"] : " + "Pay Connect Disconnected");
                    // Store calls take their not-connected branches until the reconnect below
                    // succeeds. The reconnect passes this same listener, so its onConnected sets
                    // the flag again.
                    sConnected = false;
                    // 重新进行链接
                    mPurchaseClient.connect(this);
                }

                public final void onErrorNeedUpdateException() {
                    Log.d("["+ "One Store" +"] : " + "Connect Error, Need Update One Store App");
                    // Here the flag stays false and the user is sent to the update or install
                    // flow. This listener does not reconnect, so store calls stay blocked until
                    // init runs again.
                    sConnected = false;
                    MyCommon.showText(activity, UIManager.getText("bn_os_one_store_buy_fail_need_to_update"));
                    PurchaseClient.launchUpdateOrInstallFlow(activity);
                }
            });
        } catch (Throwable e){
            // A failure while setting up is only logged and uploaded. sConnected keeps its
            // previous value, which is false on first use, so later calls fail fast.
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }


    /**
     * 检测功能列表
     */
    public final void checkBillingSupported() {
        try{
            // Guards against being called before init has built the client; onConnected only calls
            // this after init assigned it.
            if (mPurchaseClient == null){
                Log.d("["+ "One Store" +"] : "  + "SupportedAsync Fail , mPurchaseClient is null");
                return;
            }

            // 确定当前环境是否可以处理支付请求
            mPurchaseClient.isBillingSupportedAsync(mApiVersion, new PurchaseClient.BillingSupportedListener() {

                // All branches of this listener only log, so an unsupported or error result
                // changes no state and does not stop purchases.
                public final void onSuccess() {
                    Log.d("["+ "One Store" +"] : "  + "SupportedAsync Success");
                }

                public final void onError(IapResult result) {
                    // 环境错误
                    Log.d("["+ "One Store" +"] : "  + "SupportedAsync onError , " + result.toString());
                }

                public final void onErrorRemoteException() {
                    // 链接错误。无法连接ONE store服务
                    Log.d("["+ "One Store" +"] : "  + "SupportedAsync onErrorRemoteException , 无法连接ONE store服务");
                }

                public final void onErrorSecurityException() {
                    // 安全错误。 应用状态异常下请求支付
                    Log.d("["+ "One Store" +"] : "  + "SupportedAsync onErrorSecurityException , 应用状态异常下请求支付");
                }

                public final void onErrorNeedUpdateException() {
                    // 更新错误。需要更新ONE store客户端
                    Log.d("["+ "One Store" +"] : "  + "SupportedAsync onErrorNeedUpdateException , 需要更新ONE store客户端");
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 查询商品信息
     * @param productID
     * @param cpID
     * @param observable
     */
    public final void queryProducts(List<String> productID, List<String> cpID, final ProductCallBack observable){
        // Without a connection the caller gets code 1005 at once and no store query is made.
        if (!sConnected){
            Log.d("["+ "OneStore Play" +"] : "  + "查询未消耗商品失败, Pay No Init");
            observable.onFail(1005, UIManager.getText("bn_os_one_store_buy_fail_play_store_conn_fail"));
            return;
        }
        // productID must be an ArrayList at runtime because of the cast below, and cpID must be
        // parallel to it.
        try {
            // Final so the anonymous listener can fill it; it holds one object per store product
            // that could be matched.
            final JSONArray array = new JSONArray();
            // 查询SKU商品信息
            mPurchaseClient.queryProductsAsync(mApiVersion, (ArrayList<String>) productID, mProductType, new PurchaseClient.QueryProductsListener() {
                public final void onSuccess(List<ProductDetail> list) {
                    Log.d("queryProductsAsync onSuccess, " + list.toString());
                    // For each store product, its position in productID selects the cp_pid at the
                    // same position in cpID. Example: productID [a, b], cpID [x, y], store returns
                    // b with its price → {cp_pid: y, ga_pid: b, price}.
                    for (int i = 0; i < list.size(); i++) {
                        String title = list.get(i).getTitle();
                        String price = list.get(i).getPrice();
                        String productId = list.get(i).getProductId();

                        // 币种默认是韩币
                        mCurrencyCode = "KRW";
                        mCurrencySymbol = "₩";

                        try {
                            // If the store returns an id missing from productID, indexOf gives -1
                            // and cpID.get throws. The catch logs and uploads that product and
                            // goes on with the rest.
                            int index = productID.indexOf(productId);
                            JSONObject object = new JSONObject();
                            object.put("cp_pid", cpID.get(index));
                            object.put("ga_pid", productId);
                            object.put("price", price);
                            array.put(object);
                        }catch (Throwable e){
                            Log.d("["+ "One Store" +"] : "  + "ID : " + productId + ", Price : " + price + " , CurrencyCode : " + mCurrencyCode);
                            e.printStackTrace();
                            StatisticsUploader.getInstance().uploadErrorInfo(e);
                        }
                    }
                    // 存在查询到的商品
                    if (array.length() > 0){
                        // Store prices are reported with the currency fields set in the loop,
                        // which are always KRW and ₩ on this path.
                        observable.onSuccess(mCurrencySymbol, mCurrencyCode, array);
                        return;
                    }

                    // 不存在，返回默认商品列表
                    Log.d("["+ "One Store" +"] : "  + "查询 商品列表 不存在");
                    // Reached when the store returned nothing or no product could be matched.
                    // Default products from ProductInfo are then used with their own currency
                    // instead of KRW.
                    List<ProductInfo.list> defaultList = ProductInfo.getInstance().getContent().getmDefault().getList();
                    if(defaultList != null && defaultList.size() > 0){
                        JSONArray jsonArray;
                        // A failure while building the default list reports 1005 with the
                        // parsing-error text and returns before onSuccess.
                        try{
                            jsonArray = new JSONArray();
                            for (int i = 0; i < defaultList.size(); i++) {
                                JSONObject object = new JSONObject();
                                object.put("cp_pid", defaultList.get(i).getCp_pid());
                                object.put("ga_pid", defaultList.get(i).getGa_pid());
                                object.put("price", defaultList.get(i).getPrice());
                                jsonArray.put(object);
                            }
                        }catch (Throwable e){
                            e.printStackTrace();
                            Log.d("Request Fail , " + "Data Analysis Error");
                            observable.onFail(1005, UIManager.getText("bn_os_data_parsing_error"));
                            StatisticsUploader.getInstance().uploadErrorInfo(e);
                            return;
                        }

                        String code = ProductInfo.getInstance().getContent().getmDefault().getCurrency();
                        String symbol = ProductInfo.getInstance().getContent().getmDefault().getSymbol();
                        // An empty symbol falls back to the currency code. Example: currency "USD"
                        // with an empty symbol gives "USD" as both symbol and code.
                        if(TextUtils.isEmpty(symbol)){
                            symbol = code;
                        }
                        observable.onSuccess(symbol, code, jsonArray);
                    }else{
                        // With no default list either, the query ends in failure code 1005.
                        Log.d("getCurrency Request Fail , " + "Default Data is Null");
                        observable.onFail(1005, UIManager.getText("bn_os_data_parsing_error"));
                    }
                }

                // Every error branch reports 1005; only this one passes the raw IapResult text
                // instead of a localized message.
                public final void onError(IapResult iapResult) {
                    Log.e("[ONE store] " + "查询对应商品失败, " + iapResult.toString());
                    observable.onFail(1005, "OneStore queryProductsAsync onError, " + iapResult.toString());
                }

                // 链接错误。 无法连接ONE store服务
                public final void onErrorRemoteException() {
                    Log.e("[ONE store] "+ "查询对应商品失败, " + "无法连接ONE store服务 ");
                    observable.onFail(1005, UIManager.getText("bn_os_one_store_buy_fail_play_store_conn_fail"));
                }

                // 安全错误。 应用状态异常下请求支付
                public final void onErrorSecurityException() {
                    Log.e("[ONE store] "+ "查询对应商品失败, " + "应用状态异常下请求支付 ");
                    observable.onFail(1005, UIManager.getText("bn_os_one_store_buy_fail_playment_exceptions"));
                }

                // 更新错误。 需要更新ONE store客户端
                public final void onErrorNeedUpdateException() {
                    Log.e("[ONE store] "+ "查询对应商品失败, " + "需要更新ONE store客户端");
                    observable.onFail(1005, UIManager.getText("bn_os_one_store_buy_fail_need_to_update"));
                }
            });
        } catch (Throwable e) {
            // Exceptions thrown before the async call returns, such as a failed cast, are logged
            // and uploaded, and observable is not called.
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 对应商品的支付
     * @param params
     */
    public final void purchase(final Activity activity, final String cpOrderID, String gaProductId, final HashMap<String, Object> params, ICallback callback){
        // params must contain product_name, read before checkout, plus currency and amount, read
        // on success. cpOrderID is sent as the developer payload and comes back on PurchaseData as
        // the key of the local order row.
        try {
            // 判断是否已初始化
            if (!sConnected){
                // Not connected: the user gets a toast and the failure is reported to BuyManager
                // and to the callback. mPurchaseCallback keeps its previous value.
                MyCommon.showText(activity, UIManager.getText("bn_os_initialized"));

                BuyManager.getInstance().uploadBuyInfo(cpOrderID, "One Store 支付 尚未初始化 或 初始化失败");
                callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_one_store_buy_fail_play_store_conn_fail")));
                return;
            }
            // Stored only after the connection check, so onActivityResult reports a cancel to the
            // caller of this purchase.
            mPurchaseCallback = callback;

            // 商品ID
            final String productId = gaProductId;

            // cpOrderID 作为 developerPayload 传入

            // 传空字符串
            final String subscriptionId = "";
            // 默认false
            final boolean upgradePurchase = false;


            // 商品名称
            final String productName = params.get("product_name").toString();

            // 请求码
            final int activityIdentifier = 1000;
            // API的版本
            final int apiVersion = mApiVersion;

            // 调用结账流程
            mPurchaseClient.launchPurchaseFlowAsync(apiVersion, activity, activityIdentifier,
                    productId, productName, mProductType, cpOrderID,
                    subscriptionId, upgradePurchase, new PurchaseClient.PurchaseFlowListener() {
                        // 购买确认
                        public final void onSuccess(PurchaseData purchaseData) {
                            // The order of steps matters. The local row is inserted with count 1
                            // before sendNotifyUrl because sendNotifyUrl reads the retry count
                            // from that row. Success is reported to the caller without waiting for
                            // server verification.
                            Log.d("[One store]" + " buy onSuccess, " + purchaseData.toString());

                            String orderId = purchaseData.getOrderId();
                            String packageName = purchaseData.getPackageName();
                            String purchaseId = purchaseData.getPurchaseId();
                            String goodsId = purchaseData.getProductId();
                            String signature = purchaseData.getSignature();
                            String devpayload = purchaseData.getDeveloperPayload();

                            // One store 打点
                            OsFirebaseAnalytics.getInstance().uploadPurchase(params.get("currency").toString(), params.get("amount").toString(), devpayload);
                            // One store 数据库记录 插入单笔订单数据
                            BuyModel.getInstance().insertOneStoreOrder(1, devpayload, ServerUrls.ApiUrls.responseUrl104, goodsId, purchaseId, orderId, signature, packageName);

                            // 服务器验证 sendNotifyUrl , 成功后消耗商品
                            sendNotifyUrl(purchaseData, devpayload, ServerUrls.ApiUrls.responseUrl104, null);

                            // 返回结果 支付成功
                            callback.onFinished(BN_Constants.Buy.BUY_SUCCESS, MyCommon.jsonMsg(UIManager.getText("bn_os_buy_success")));
                        }
                        // 购买失败 或者 取消购买
                        public final void onError(IapResult iapResult) {
                            // Code 1 is treated as a cancel and code 7 as an owned but unconsumed
                            // item; any other code is a plain failure. All three branches show the
                            // restore dialog on the init activity.
                            Log.d("l[One store] buy onError, " + iapResult.toString());
                            if (iapResult.getCode() == 1) {
                                callback.onFinished(BN_Constants.Buy.BUY_CANCEL, MyCommon.jsonMsg(UIManager.getText("bn_os_buy_cancel")));
                                BuyManager.getInstance().uploadBuyInfo(cpOrderID, "One Store 支付 取消");
                                LoginHelper.getInstance().showErrorDialog(mActivity, UIManager.getText("bn_os_restore_purchase_dialog_msg"));
                            } else if (iapResult.getCode() == 7) {     // 存在未消耗的商品
                                callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_product_already_owned")));
                                BuyManager.getInstance().uploadBuyInfo(cpOrderID, "One Store 有没被消耗的产品");
                                LoginHelper.getInstance().showErrorDialog(mActivity, UIManager.getText("bn_os_restore_purchase_dialog_msg"));
                            } else {
                                callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(iapResult.toString()));
                                BuyManager.getInstance().uploadBuyInfo(cpOrderID, "One Store 支付失败 失败原因:" + iapResult.toString());
                                LoginHelper.getInstance().showErrorDialog(mActivity, UIManager.getText("bn_os_restore_purchase_dialog_msg"));
                            }
                        }
                        // 链接错误。 无法连接ONE store服务
                        public final void onErrorRemoteException() {
                            // This and the two exception branches below report and return BUY_FAIL
                            // but show no dialog.
                            Log.d("l[One store]" + " buy onError, " + "无法连接ONE store服务");
                            BuyManager.getInstance().uploadBuyInfo(cpOrderID, "One Store 支付失败 无法连接ONE store服务");
                            callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_one_store_buy_fail_play_store_conn_fail")));
                        }

                        // 安全错误。 应用状态异常下请求支付
                        public final void onErrorSecurityException() {
                            Log.d("[One store]" + " buy onError, " + "应用状态异常下请求支付");
                            BuyManager.getInstance().uploadBuyInfo(cpOrderID, "One Store 支付失败 应用状态异常下请求支付");
                            callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_one_store_buy_fail_playment_exceptions")));
                        }

                        // 错误 需要更新ONE store客户端
                        public final void onErrorNeedUpdateException() {
                            Log.d("[One store]" + " buy onError, " + "需要更新ONE store客户端 ");
                            BuyManager.getInstance().uploadBuyInfo(cpOrderID, "One Store 支付失败 需要更新ONE store客户端");
                            callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_one_store_buy_fail_need_to_update")));
                        }
                    });
        }catch (Throwable e){
            // Synchronous exceptions, such as a missing product_name, are only logged and
            // uploaded; callback is not called in that case.
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 消耗商品
     * @param purchaseData
     */
    public final void consume(PurchaseData purchaseData){
        try{
            // Not connected: returns without reporting, so the purchase stays unconsumed and can
            // appear again in a later restore.
            if (!sConnected){
                Log.d("["+ "One Store" +"] : "  + "消耗商品失败, Pay No Init");
                return;
            }

            mPurchaseClient.consumeAsync(mApiVersion, purchaseData, new PurchaseClient.ConsumeListener() {

                // Success only logs; callers have already deleted the local rows before calling
                // consume.
                public final void onSuccess(PurchaseData purchaseData) {
                    Log.d("[ONE store] 消耗产品成功：" + purchaseData.toString());
                }

                public final void onError(IapResult iapResult) {
                    Log.e("[ONE store] 消耗失败：" + iapResult.toString() + "    code:" + iapResult.getCode());
                    // Consume failures are uploaded with an empty order id because the payload is
                    // not passed into this listener's report.
                    BuyManager.getInstance().uploadBuyInfo("", "[ONE store]消耗失败 code:" + iapResult.getCode());
                }

                public final void onErrorRemoteException() {
                    Log.e("[ONE store] 无法连接ONE store服务");
                    BuyManager.getInstance().uploadBuyInfo("", "[ONE store]消耗失败 无法连接ONE store服务");
                }

                public final void onErrorSecurityException() {
                    Log.e("[ONE store] 应用状态异常下请求支付");
                    BuyManager.getInstance().uploadBuyInfo("", "[ONE store]消耗失败 应用状态异常下请求支付");
                }

                public final void onErrorNeedUpdateException() {
                    Log.e("[ONE store] 需要更新ONE store客户端 ");
                    BuyManager.getInstance().uploadBuyInfo("", "[ONE store]消耗失败 需要更新ONE store客户端");
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 恢复
     */
    public final void restorePurchases(final boolean isHandClick){
        try {
            // Not connected: returns quietly with no toast, even when isHandClick is true.
            if (!sConnected){
                Log.d("["+ "One Store" +"] : "  + "查询未消耗商品失败, Pay No Init");
                return;
            }

            // Allows only one restore at a time. The flag is cleared by each error branch, by an
            // empty result, by the AUTO branch, and when resendNotifyList empties its list or
            // throws.
            if(mRestoring){
                Log.d("[" + "ONEstore" + "] : " + "恢复购买进行中, 请稍候重试");
                MyCommon.showText(mActivity, UIManager.getText("bn_os_buy_restore_progress"));
                return;
            }
            // Set before the async query so a second call during the query is turned away with a
            // toast instead of starting a second replay.
            mRestoring = true;
            Log.d("[" + "ONEstore " + "] : " + "queryPurchasesAsync Start");

            // 查询未消耗的内购商品订单
            mPurchaseClient.queryPurchasesAsync(mApiVersion, "inapp", new PurchaseClient.QueryPurchaseListener() {
                // Clears the flag so the next restore can start; the failure is uploaded with an
                // empty order id.
                public void onError(IapResult iapResult) {
                    Log.d("[ONEstore]" + " onError, " + iapResult.toString());
                    mRestoring = false;
                    BuyManager.getInstance().uploadBuyInfo("", "[One Store]:未查询到消耗订单异常  code：" + iapResult.getCode());
                }

                // 链接错误。 无法连接ONE store服务
                public void onErrorRemoteException() {
                    Log.d("[ONEstore]" + " onError, " + "无法连接ONE store服务");
                    mRestoring = false;
                    BuyManager.getInstance().uploadBuyInfo("", "[ONE store]:未查询到消耗订单异常  原因：无法连接ONE store服务");
                }

                // 安全错误。 应用状态异常下请求支付
                public void onErrorSecurityException() {
                    Log.d("[ONEstore]" + " onError, " + "应用状态异常下请求支付");
                    mRestoring = false;
                    BuyManager.getInstance().uploadBuyInfo("", "[ONE store]:未查询到消耗订单异常  原因：应用状态异常下请求支付");
                }

                // 更新错误。 需要更新ONE store客户端
                public void onErrorNeedUpdateException() {
                    Log.d("[ONEstore]" + " onError, " + "需要更新ONE store客户端 ");
                    mRestoring = false;
                    BuyManager.getInstance().uploadBuyInfo("", "[ONE store]:未查询到消耗订单异常  原因：需要更新ONE store客户端");
                }

                // 这里的productType 是查询的商品类型
                public void onSuccess(List<PurchaseData> list, String productType) {
                    // Only in-app results are processed; the product type is the one passed to
                    // queryPurchasesAsync.
                    if(IapEnum.ProductType.IN_APP.getType().equalsIgnoreCase(productType)){
                        if (list.size() > 0){
                            List<PurchaseData> purchaseDataList = new ArrayList<>();

                            // 循环 list 获取到对应参数 的 商品id
                            for (PurchaseData purchaseData : list) {
                                String orderId = purchaseData.getOrderId();
                                String goodsId = purchaseData.getProductId();
                                String purchaseId = purchaseData.getPurchaseId();
                                String packageName = purchaseData.getPackageName();
                                String signature = purchaseData.getSignature();
                                String devpayload = purchaseData.getDeveloperPayload();

                                Log.d("[One store]" + ":当前商品存在未消耗商品, 准备进行消耗重试,devpayload:" + devpayload);
                                // 通知服务器重试达到5次的订单 直接删除记录并调用消耗商品

                                List<Map<String, Object>> infoList = BuyModel.getInstance().queryOneStoreOrderInfo("order_id", devpayload);
                                // A stored count of 5 or more means the row is deleted, reported
                                // and consumed without another server request; a lower count
                                // queues the purchase. Example: count 4 is queued, and if that
                                // attempt fails the count becomes 5 and the next restore consumes
                                // it.
                                if (infoList.size() > 0){
                                    int number = Integer.parseInt(infoList.get(0).get("number").toString());
                                    Log.d("[ONE store]" + " 当前重试次数：" + number);
                                    if(number >= 5){
                                        BuyModel.getInstance().deleteOneStoreOrder(devpayload);
                                        BuyManager.getInstance().uploadBuyInfo(infoList.get(0).get("oneStoreOrder").toString(), "[ONE store] : 当前订单已超出重试回调次数");

                                        Log.d("[ONE store] : "  + "当前数据库订单数据 重试次数到达了 5次 还未成功 , 直接删除订单信息 和 调用消耗商品 , 预防 玩家卡死支付");

                                        consume(purchaseData);
                                    }else {
                                        purchaseDataList.add(purchaseData);
                                    }
                                }else {
                                    // No local row for this payload: one is inserted with count 1
                                    // before queuing, because sendNotifyUrl needs a row to read
                                    // the count from.
                                    BuyModel.getInstance().insertOneStoreOrder(1, devpayload, ServerUrls.ApiUrls.responseUrl104, goodsId, purchaseId, orderId, signature, packageName);
                                    purchaseDataList.add(purchaseData);
                                }
                            }

                            // The list is empty only when every purchase reached the retry limit
                            // and was consumed directly.
                            if(isHandClick && purchaseDataList.size() == 0){
                                MyCommon.showText(mActivity, UIManager.getText("bn_os_buy_no_restore"));
                            }
                            // Replays the queued purchases one after another; mRestoring stays
                            // true until the list is empty.
                            resendNotifyList(purchaseDataList);
                        }else{
                            Log.d("[ONE store]：当前不存在未消耗的订单" );
                            // The query found nothing, so the flag is cleared here because
                            // resendNotifyList is not called.
                            mRestoring = false;
                            if(isHandClick){
                                MyCommon.showText(mActivity, UIManager.getText("bn_os_buy_no_restore"));
                            }
                        }
                    } else if(IapEnum.ProductType.AUTO.getType().equalsIgnoreCase(productType)){
                        // Subscription results are only logged; clearing the flag ends the
                        // restore.
                        Log.d("msg:type="+productType+"/list="+list.toString());
                        mRestoring = false;
                    }
                }
            });
        } catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 串行 补单回调接口
     */
    public final void resendNotifyList(final List<PurchaseData> purchaseDataList){
        try {
            // Sends the head of the list. Its callback removes the head and calls this method
            // again, so each request starts only after the previous one finished. The caller's
            // list is emptied in the process.
            if (purchaseDataList.size() > 0) {
                PurchaseData purchaseData = purchaseDataList.get(0);

                String devpayload = purchaseData.getDeveloperPayload();
                final OneStoreManager outer = this;

                sendNotifyUrl(purchaseData, devpayload, ServerUrls.ApiUrls.responseUrl104, new ICallback() {
                    @Override
                    public void onFinished(int result, JSONObject msg) {
                        purchaseDataList.remove(0);
                        outer.resendNotifyList(purchaseDataList);
                    }
                });
            } else {
                // The end of every replay passes through here, so the flag is cleared and the
                // no-restore toast is shown even when orders were just resent.
                mRestoring = false;
                Log.d("当前已经没有需要重试的消耗订单");
                MyCommon.showText(mActivity, UIManager.getText("bn_os_buy_no_restore"));
            }
        }catch (Throwable e){
            e.printStackTrace();

            // On an exception the flag is cleared and the rest of the list is dropped. The head's
            // payload, if any, is used as the order id in the report.
            mRestoring = false;
            String orderID = "";
            if (purchaseDataList != null && purchaseDataList.size() > 0){
                if (!TextUtils.isEmpty(purchaseDataList.get(0).getDeveloperPayload())){
                    orderID = purchaseDataList.get(0).getDeveloperPayload();
                }
            }
            BuyManager.getInstance().uploadBuyInfo(orderID, "[ONE store] : 当前重试订单回调失败 , " + e.getMessage());
            Log.d("[" + "ONE store" + "] : " + "startSendNotifyList Fail");
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 单笔订单通知服务器验证
     */
    public final void sendNotifyUrl(PurchaseData purchaseData, String devpayload, String url, final ICallback callBack){
        // Precondition: a local row must exist for purchaseData's developer payload, because the
        // count is read from the first result row. Callers insert it first.
        Log.d("["+ "One Store" +"] : " + "onSendNotifyUrl Start");

        String goodsId = purchaseData.getProductId();
        String packageName = purchaseData.getPackageName();
        String purchaseId = purchaseData.getPurchaseId();

        // 取出当前订单的重试次数
        List<Map<String, Object>> info = BuyModel.getInstance().queryOneStoreOrderInfo("order_id", purchaseData.getDeveloperPayload());
        // The count is read once before the request, and every failure path writes this snapshot
        // plus one. Example: a stored 2 becomes 3.
        int number = Integer.valueOf(info.get(0).get("number")+"");

        // 请求服务器验证订单
        SdkApi.getInstance().verifyGooglePurchase(devpayload, purchaseId, packageName, goodsId, url, new OkHttpInterface.CallBack() {
            @Override
            public void onSuccess(int http_code, Call call, Response response, String data) {
                try {
                    // ret为1时删除订单并消耗商品，否则累加重试次数
                    if (!data.isEmpty()) {
                        JSONObject jsonObject = new JSONObject(data);
                        int ret = jsonObject.optInt("ret");
                        String msg = jsonObject.optString("msg");

                        // ret 1 means accepted: a first_purchase event is sent when content.is_fst
                        // is "1", then both local rows are deleted and the item is consumed. If
                        // consume then fails, a later restore finds no row and inserts one with
                        // count 1.
                        if (ret == 1) {
                            JSONObject object = jsonObject.optJSONObject("content");
                            if (object.optString("is_fst").equals("1")) {
                                HashMap<String, Object> map = new HashMap<>();
                                FirebaseAnalyticsSDK.getInstance().customEvent("first_purchase", map);
                            }

                            Log.d("[" + "One Store" + "] : " + "onSendNotifyUrl Success" + " , delOrderInfo , start consume");
                            BuyModel.getInstance().deleteOneStoreOrder(devpayload);
                            BuyModel.getInstance().deleteOrder(devpayload);
                            consume(purchaseData);
                        } else {
                            Log.d("[" + "One Store" + "] : " + "onSendNotifyUrl Fail , Server Error : " + msg);
                            // Any other ret raises the retry count; once it reaches 5, the next
                            // restore consumes the purchase without asking the server.
                            BuyModel.getInstance().updateOneStoreSendNumber((number + 1), devpayload);
                        }
                    }
                } catch (Throwable e) {
                    // A parse error, such as a non-JSON body or missing content, also counts as a
                    // failed attempt.
                    e.printStackTrace();
                    Log.d("[" + "One Store" + "] : " + "onSendNotifyUrl Fail" + " , Data Analysis Error");
                    BuyModel.getInstance().updateOneStoreSendNumber((number + 1), devpayload);
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }

                // Called with 0 whatever the outcome, so resendNotifyList always moves on;
                // purchase passes null and needs no reply.
                if (callBack != null){
                    callBack.onFinished(0, MyCommon.jsonMsg("请求单笔订单完毕"));
                }
            }

            @Override
            public void onFailure(int http_code, Call call, String msg) {
                Log.d("[" + "One Store" + "] : " + "onSendNotifyUrl Fail" + " , Server Request Error, Msg : " + msg);
                // A network failure also counts as an attempt before the replay goes on.
                BuyModel.getInstance().updateOneStoreSendNumber((number + 1), devpayload);

                if (callBack != null){
                    callBack.onFinished(0, MyCommon.jsonMsg("请求单笔订单完毕"));
                }
            }
        });
    }

    /**
     * 从ONEstore支付页面返回的数据
     * @param requestCode    请求码
     * @param resultCode    结果码，-1 为成功
     * @param data    返回的数据
     */
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult resultCode " + resultCode);
        // Only request code 1000, the one purchase passes to the checkout flow, is handled; other
        // codes are ignored.
        switch (requestCode) {
            case 1000:
                try {
                    if (resultCode == Activity.RESULT_OK) {
                        // The returned boolean is only logged; this method calls no callback on
                        // this path.
                        boolean handlePurchaseDataResult = mPurchaseClient.handlePurchaseData(data);

                        if (handlePurchaseDataResult) {
                            Log.e("onActivityResult handlePurchaseData true ");
                        } else {
                            Log.e("onActivityResult handlePurchaseData false ");
                        }
                    } else {
                        Log.e("onActivityResult user canceled");
                        // A cancelled checkout is reported through the callback kept by the last
                        // purchase. That purchase's listener also reports code 1 as a cancel.
                        mPurchaseCallback.onFinished(BN_Constants.Buy.BUY_CANCEL, MyCommon.jsonMsg(UIManager.getText("bn_os_buy_cancel")));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }
                break;
        }
    }

    /**
     * 断开连接
     */
    public final void disconnect(){
        try{
            // terminate is called only on an existing client; sConnected is not cleared here and
            // keeps its last value.
            if (mPurchaseClient != null){
                Log.d("[One Store]"+ " PurchaseClient Disconnected Connect");
                mPurchaseClient.terminate();
            }
        }catch (Throwable e){
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }
}
