/*
 * Runs in-app purchases through the Play billing client and keeps two local order stores in step
 * with the game server. init connects the client and sets the initialized flag that buy, consume,
 * restorePurchases and querySkuDetails each check first. querySkuDetails fills the product cache
 * that buy hands to the billing flow. buy saves the order id, notify URL, extras and callback in
 * shared fields, and onPurchasesUpdated reads them when the store replies, moves the order from
 * database A into database B and asks the server to confirm it through sendNotifyUrl. A
 * confirmation deletes both rows and consumes the purchase, while a failure raises the row's retry
 * count; restorePurchases later resends database B rows one at a time through
 * resendPendingNotifies and gives up on a row once its count reaches five.
 */
package com.jaltano.sdk.overseas.buy.manager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.support.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.jaltano.sdk.overseas.buy.model.BuyModel;
import com.jaltano.sdk.overseas.common.BN_Constants;
import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.common.MyCommon;
import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.entity.UserInfo;
import com.jaltano.sdk.overseas.iapi.ICallback;
import com.jaltano.sdk.overseas.iapi.OkHttpInterface;
import com.jaltano.sdk.overseas.iapi.ProductCallBack;
import com.jaltano.sdk.overseas.login.model.LoginHelper;
import com.jaltano.sdk.overseas.manager.SdkApi;
import com.jaltano.sdk.overseas.statistics.FirebaseAnalyticsSDK;
import com.jaltano.sdk.overseas.statistics.OsFirebaseAnalytics;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;
import com.jaltano.sdk.overseas.view.res.UIManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: Google Play 支付管理类
 */

public final class GooglePlayPayManager implements PurchasesUpdatedListener {
    /**
     * Single shared instance, so every caller shares the same pending order, product cache and
     * restore flag held in the fields below.
     */
    private static final GooglePlayPayManager instance = new GooglePlayPayManager();

    /**
     * Set by init and used for the toasts and dialogs shown from billing callbacks and from
     * restorePurchases.
     */
    private Activity activity;
    /**
     * Built in init; the other methods reach it only once initialized is true, except the two
     * feature checks, whose catch blocks turn a failure into false.
     */
    private BillingClient billingClient;                                    // 谷歌实例
    /**
     * Becomes true only when the setup callback reports OK, and false again on any failed setup or
     * disconnect.
     */
    private boolean initialized = false;                                    // 是否初始化
    /**
     * Keyed by store product id; filled by querySkuDetails and read by buy, so a product has to be
     * queried before it can be bought.
     */
    private HashMap<String, SkuDetails> skuDetailsById = new HashMap<>();   // 存放所有商品信息Map
    /**
     * Both currency fields are overwritten for each product in querySkuDetails, so the values
     * passed to its callback are those of the last product parsed.
     */
    private String currencyCode = "";                                       // 币种码号
    private String currencySymbol = "";                                     // 币种符号
    /**
     * Set only when setup fails, always beginning with " , ", and appended by buy to its failure
     * report.
     */
    private String initErrorMessage = "";                                   // 初始化报错信息
    /**
     * Order context saved by buy and read by onPurchasesUpdated, which gets no order id of its
     * own; a second buy before the first result arrives replaces it.
     */
    private HashMap<String, Object> extras;
    /**
     * Game-side order id; it is the key for the database A row, the database B row and the server
     * notification.
     */
    private String cpOrderId = "";
    private String notifyUrl = "";
    /**
     * True from the start of a restore until resendPendingNotifies finishes or an exception clears
     * it; while true, further restores are refused.
     */
    private boolean restoring = false;
    private ICallback callback;
    
    public static GooglePlayPayManager getInstance() {
        return instance;
    }
    
    /**
     * 是否正在恢复购买
     */
    public final boolean isRestoring() {
        return restoring;
    }
    
    /**
     * 初始化支付
     * @param activity 上下文
     **/
    public final void init(final Activity activity) {
        // Connection is asynchronous: this returns at once and initialized changes only when
        // onBillingSetupFinished runs, so calls made before then are refused by their own checks.
        // Registering this manager as the listener is how the results of launchBillingFlow reach
        // onPurchasesUpdated.
        try {
            this.activity = activity;
            final GooglePlayPayManager payManager = this;
            billingClient = BillingClient.newBuilder(activity).setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public final void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                    // Only OK marks the client usable; the two feature checks here only log their
                    // results.
                    if (billingResponseCode == BillingClient.BillingResponse.OK) {
                        // The billing client is ready. You can query purchases here.
                        Log.d("[Google Play] : Pay Init Success");
                        Log.d("[Google Play] : 检测当前手机是否能使用 ( 在VR上购买/ 查询应用内商品 ) : " + payManager.isVrPurchaseSupported());
                        Log.d("[Google Play] : 检测当前手机是否能使用 ( 购买/ 查询订阅 )" + payManager.isSubscriptionSupported());
                        payManager.initialized = true;
                    } else if(billingResponseCode == BillingClient.BillingResponse.BILLING_UNAVAILABLE){
                        // Each failure branch leaves a message for buy to add to its report.
                        payManager.initialized = false;
                        payManager.initErrorMessage = " , 当前版本 不支持 结算功能";
                        Log.d("[Google Play] : Pay Init Connection Fail , 当前版本 不支持 结算功能");
                    } else {
                        payManager.initialized = false;
                        payManager.initErrorMessage = " , Code : " + billingResponseCode;
                        Log.d("[Google Play] : Pay Init Connection Fail , ceode : " + billingResponseCode);
                    }
                }
                
                @Override
                public final void onBillingServiceDisconnected() {
                    // Nothing here reconnects; initialized stays false until init runs again.
                    Log.d("[Google Play] : Pay Init Fail");
                    payManager.initialized = false;
                }
            });
        } catch (final Throwable throwable) {
            // A setup exception is printed and uploaded, and initialized keeps its previous value.
            throwable.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(throwable);
        }
    }
    
    /**
     * 发起购买
     * @param activity        上下文
     * @param cpOrderId        商品订单
     * @param productId        商品ID
     * @param payCallbackUrl   订单回调
     **/
    public final void buy(final Activity activity,
                          final String cpOrderId,
                          final String productId,
                          final String payCallbackUrl,
                          final HashMap<String, Object> extras,
                          final ICallback callback) {
        // A client that is not ready is refused with code 1005; the uploaded message carries
        // initErrorMessage so the report shows why setup failed.
        if (!initialized) {
            MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_no_init"));
            BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play 支付 尚未初始化 或 初始化失败" + initErrorMessage);
            callback.onFinished(1005, MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_no_init")));
        } else {
            // These four fields are the only link between this call and onPurchasesUpdated, so
            // they must be set before the flow is launched.
            this.extras = extras;
            this.cpOrderId = cpOrderId;
            this.notifyUrl = payCallbackUrl;
            this.callback = callback;
            final GooglePlayPayManager manager = this;
            // The billing flow is launched on the UI thread. An exception, such as a product the
            // store did not list, is reported and answered with 33.
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    try {
                        // The SkuDetails comes from the cache filled by querySkuDetails; the
                        // purchase outcome arrives later through onPurchasesUpdated, not here.
                        Log.d("[Google Play] : Buy Start , skuId : " + productId);
                        // 创建购买参数
                        final BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsById.get(productId)).build();
                        // 发起购买
                        manager.billingClient.launchBillingFlow(activity, flowParams);
                    } catch (final Throwable throwable) {
                        throwable.printStackTrace();
                        StatisticsUploader.getInstance().uploadErrorInfo(throwable);
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL, MyCommon.jsonMsg(UIManager.getText("bn_os_buy_fail")));
                    }
                }
            });
        }
    }
    
    /**
     * 消耗商品 , 将商品重新 放回商店内可再次被购买
     * @param purchaseToken   商品购买凭证
     */
    public final void consume(String purchaseToken) {
        // The consume result is only logged. A purchase that stays unconsumed is still returned by
        // queryPurchases and is handled by the next restorePurchases: for example, if the server
        // confirms, both rows are deleted and then this consume fails, the next restore finds the
        // order in neither database and consumes it directly.
        if (!this.initialized) {
            Log.d("[Google Play] : 消耗商品失败, Pay No Init");
        } else {
            try {
                ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
                    private GooglePlayPayManager payManager;
                    @Override
                    public final void onConsumeResponse(int billingResult, String outToken) {
                        if (BillingClient.BillingResponse.OK == billingResult) {
                            Log.d("[Google Play] : 支付消耗成功");
                        } else {
                            Log.d("[Google Play] : 支付消耗失败 , Code : " + billingResult);
                        }
                    }
                };
                Log.d("[Google Play] : 准备消耗商品");
                billingClient.consumeAsync(purchaseToken, consumeListener);
            } catch (final Throwable throwable) {
                throwable.printStackTrace();
                Log.d("[Google Play] : 消耗商品失败");
                StatisticsUploader.getInstance().uploadErrorInfo(throwable);
            }
        }
    }
    
    /**
     * 恢复购买
     */
    public final void restorePurchases(final boolean isCallHint) {
        // Works in two phases: first it reconciles each owned in-app purchase with the local
        // stores, then it resends every database B row of the current user. The restoring flag
        // stays set until resendPendingNotifies reaches the end of its list, so another call in
        // that time gets a toast and returns.
        try {
            // When the client is not ready, the progress text appears only if the caller asked for
            // hints.
            if(!initialized){
                Log.d("[Google Play] : 查询未消耗商品失败, Pay No Init");
                if (isCallHint) {
                    MyCommon.showText(activity, UIManager.getText("bn_os_buy_restore_progress"));
                }
                return;
            }

            // This refusal shows its toast whatever isCallHint is.
            if (restoring) {
                Log.d("[Google Play] : 恢复购买进行中, 请稍候重试");
                MyCommon.showText(activity, UIManager.getText("bn_os_buy_restore_progress"));
                return;
            }

            restoring = true;
            // queryPurchases answers synchronously from the billing client with the in-app items
            // still owned, which for consumables are the ones not yet consumed.
            Purchase.PurchasesResult queryPurchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            if (queryPurchaseResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                List<Purchase> purchaseList = queryPurchaseResult.getPurchasesList();
                Log.d("[Google Play] : queryPurchases Start");
                for (Purchase purchase : purchaseList) {
                    String skuID = purchase.getSku();
                    String orderID = purchase.getOrderId();
                    purchase.getOriginalJson();
                    String packageName = purchase.getPackageName();
                    purchase.getPurchaseTime();
                    String itemToken = purchase.getPurchaseToken();
                    purchase.getSignature();
                    // 开始检查消耗
                    Log.d("[Google Play] : 当前商品存在未消耗商品, 准备进行消耗重试, skuID : " + skuID);
                    // 查询数据库B中是否存在此订单
                    List<Map<String, Object>> googleOrderlist = BuyModel.getInstance().queryGoogleOrderInfo("googleOrder", orderID);
                    // Three cases per purchase: known to neither store, it is consumed at once;
                    // known only to database A, it is copied into B with count 1 so the resend
                    // phase below picks it up; already in B, it is consumed only when its count
                    // has reached 5, otherwise it is left for the resend phase.
                    if (googleOrderlist.isEmpty()) {
                        // 查询数据库A中是否存在此订单
                        List<Map<String, Object>> dbAOrderList = BuyModel.getInstance().queryOrders(skuID, 0, UserInfo.getInstance().getUid());
                        if (dbAOrderList.isEmpty()) {
                            Log.d("[Google Play] : 当前Google订单 不存在 数据库A、B中 直接消耗掉 , googleOrder : " + orderID);
                            BuyManager.getInstance().uploadBuyInfo(orderID, "[Google Play] : 当前数据库A 不存在 这条订单数据");
                            consume(itemToken);
                        } else {
                            // 通过数据库A的下单记录填充数据库B
                            String bnOrderId = dbAOrderList.get(0).get("bn_order_id").toString();
                            String notifyUrl = dbAOrderList.get(0).get("notify_url").toString();
                            BuyModel.getInstance().insertGoogleOrder(1, bnOrderId, notifyUrl, skuID, orderID, itemToken, packageName);
                            BuyModel.getInstance().deleteOrder(bnOrderId);
                            Log.d("[Google Play] : 数据库B不存在 这笔Google订单 , 通过 数据库A的 下单记录进行填充 , bn_order_id : " + bnOrderId);
                        }
                    } else {
                        // 重试次数达到5次 , 删除订单信息并消耗商品
                        Log.d("[Google Play] : 当前数据库B存在此订单 , 准备进行重新回调服务器");
                        // A failed send stores the count it was given plus one. A purchase first
                        // sent with 0 stores 1, is resent with 1, 2, 3 and 4, and once the fourth
                        // resend fails and stores 5, the next restore drops it here and consumes
                        // it.
                        int number = Integer.valueOf(googleOrderlist.get(0).get("number").toString());
                        if (number >= 5) {
                            Log.d("[Google Play] : 当前数据库订单数据 重试次数到达了 5次 还未成功 , 直接删除订单信息 和 调用消耗商品 , 预防 玩家卡死支付");
                            BuyModel.getInstance().deleteGoogleOrderByToken(itemToken);
                            BuyManager.getInstance().uploadBuyInfo(orderID, "[Google Play] : 当前订单已超出重试回调次数");
                            consume(itemToken);
                        }
                    }
                }
                // Read after the loop, so rows just copied from database A are included and rows
                // deleted above are not.
                List<Map<String, Object>> orderList = BuyModel.getInstance().queryGoogleOrderInfo("user_id", UserInfo.getInstance().getUid());
                if (isCallHint && orderList.size() == 0) {
                    MyCommon.showText(activity, UIManager.getText("bn_os_buy_no_restore"));
                }
                // The restoring flag is cleared by resendPendingNotifies when the chain ends, not
                // here.
                resendPendingNotifies(orderList);
            } else {
                // 如果上传查询失败 , 则修改恢复购买标记位
                restoring = false;
                // The flag was cleared just above, so a later restore can run after a failed
                // query.
                BuyManager.getInstance().uploadBuyInfo("", "[Google Play] : 查询未消耗商品异常 , code : " + queryPurchaseResult.getResponseCode());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // Any exception clears the flag, so a failure part way through the loop does not block
            // later restores.
            restoring = false;
            StatisticsUploader.getInstance().uploadErrorInfo(throwable);
        }
    }
    
    /**
     * 补发 本地 回调失败 的订单
     * @param orderList    待补发的订单列表
     */
    public final void resendPendingNotifies(List<Map<String, Object>> orderList) {
        // Sends the head of the list and, from the send's completion callback, removes it and
        // calls itself with the rest, so orders reach the server one at a time in list order.
        // sendNotifyUrl calls back after both success and failure, so one failing order does not
        // stop the chain. The caller's list is emptied in place as the chain runs.
        try {
            if (orderList.size() > 0) { // 如果存在本地重试的订单
                // The stored count is passed on so that a failed send records it plus one.
                final String order_number = orderList.get(0).get("number").toString();//回调次数
                final String skuId = orderList.get(0).get("skuId").toString();
                final String token = orderList.get(0).get("googleToken").toString();
                final String packageName = orderList.get(0).get("packageName").toString();
                final String orderId = orderList.get(0).get("order_id").toString();
                final String notifyUrl = orderList.get(0).get("notify_url").toString();
                final List<Map<String, Object>> finalOrderList = orderList;
                final GooglePlayPayManager manager = this;
                sendNotifyUrl(Integer.valueOf(order_number), skuId, token, packageName, orderId, notifyUrl, new ICallback() {
                    @Override
                    public final void onFinished(int code, JSONObject msg) {
                        // Removing the head before recursing is what moves the chain forward;
                        // without it the same order would be sent again.
                        finalOrderList.remove(0);
                        manager.resendPendingNotifies(finalOrderList);
                    }
                });
            } else {
                // 如果不存在  状态则恢复
                restoring = false;
                Log.d("当前已经没有需要重试的消耗订单");
                // This runs only once every pending order has been sent. It deletes the user's
                // database A orders older than three days.
                BuyModel.getInstance().deleteOrdersBefore(UserInfo.getInstance().getUid(), TimeUtil.unixTime());
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            // An exception ends the chain and clears the flag. The order id for the report falls
            // back to an empty string when the list is null or empty or its head has no order_id.
            restoring = false;
            final String orderId = (orderList == null || orderList.size() <= 0 || !orderList.get(0).containsKey("order_id")) ? "" : orderList.get(0).get("order_id").toString() ;
            BuyManager.getInstance().uploadBuyInfo(orderId, "[Google Play] : 当前重试订单回调失败 , " + throwable.getMessage());
            Log.d("[Google Play] : startSendNotifyList Fail");
            StatisticsUploader.getInstance().uploadErrorInfo(throwable);
        }
    }
    
    /**
     * 查询商品信息
     * @param skuType 商品类型
     * @param realSkuIdList 商店中的商品ID
     * @param gameSkuIdList 游戏中的商品ID
     * @param callback 通知回调
     **/
    public final void querySkuDetails(String skuType,
                                      final List<String> realSkuIdList,
                                      final List<String> gameSkuIdList,
                                      final ProductCallBack callback) {
        // realSkuIdList and gameSkuIdList are parallel: the store id at index i maps to the game
        // id at the same index. The answer arrives asynchronously, and the callback receives one
        // JSON object with cp_pid, ga_pid and price for each product whose price parsed and whose
        // id was found.
        if (!initialized) {
            Log.d("[Google Play] : 查询商品信息失败, Google Play 支付 尚未初始化");
            callback.onFail(1005 , "查询商品信息失败, Google Play 支付 尚未初始化");
        } else {
            try {
                final JSONArray dataArray = new JSONArray();
                // 设定查询信息
                SkuDetailsParams.Builder skuQueryParams = SkuDetailsParams.newBuilder();
                skuQueryParams.setSkusList(realSkuIdList).setType(skuType);
                billingClient.querySkuDetailsAsync(skuQueryParams.build(), new SkuDetailsResponseListener() {
                    @Override
                    public final void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                        // responseCode 0 为成功
                        if (responseCode == BillingClient.BillingResponse.OK && skuDetailsList != null) {
                            for (int i = 0; i < skuDetailsList.size(); i++) {
                                // Each returned product is cached here, even one that is skipped
                                // below for an unparsable price or a missing mapping.
                                skuDetailsById.put(skuDetailsList.get(i).getSku(), skuDetailsList.get(i));
                                skuDetailsList.get(i).getTitle();
                                // Commas are removed so thousands separators do not split the
                                // number. For example, "$1,299.00" becomes "$1299.00", which gives
                                // symbol "$" and price "1299.00". A decimal comma, as in
                                // "1.299,00 €", turns into the point once the group marks before it
                                // are dropped, giving "1299.00 €".
                                String marketPrice = skuDetailsList.get(i).getPrice();
                                // This rewrite runs only when a comma is followed by one or two
                                // digits and then a non-digit or the end, which marks a decimal
                                // comma. It deletes one non-digit, non-comma character between
                                // digits when three digits follow, then turns commas into points;
                                // "1 299,00" becomes "1299,00" and then "1299.00".
                                if (marketPrice.matches(".*[0-9],[0-9]{1,2}([^0-9].*)?")) {
                                    marketPrice = marketPrice.replaceAll("(?<=[0-9])[^0-9,](?=[0-9]{3})", "").replace(',', '.');
                                }
                                marketPrice = marketPrice.replaceAll(",", "");
                                String marketSkuId = skuDetailsList.get(i).getSku(); // 当前查询到的skuId , 如果 下面的代码中能截取到价格 , 则认为是有效商品
                                // Taken from the store, not parsed from the price text.
                                currencyCode = skuDetailsList.get(i).getPriceCurrencyCode();
                                // The symbol is the first run of characters other than digits and
                                // points, trimmed: "$1299.00" gives "$" and "1299.00 €" gives "€".
                                // If there is none, find fails, group throws and the empty catch
                                // keeps the symbol of an earlier product.
                                try {
                                    Pattern currencyPattern = Pattern.compile("[^0-9.]+");
                                    Matcher currencyMatcher = currencyPattern.matcher(marketPrice);
                                    currencyMatcher.find();
                                    currencySymbol = currencyMatcher.group().trim();
                                } catch (Throwable throwable) { }


                                String showPrice = "";
                                try {
                                    // The match starts at the first digit, so "$1299.00" gives
                                    // "1299.00" and "1299.00 €" gives "1299.00". A price with no
                                    // digit makes group throw, and continue skips the product.
                                    Pattern pricePattern = Pattern.compile("([0-9]+)(.?)([0-9]*)");
                                    Matcher priceMatcher = pricePattern.matcher(marketPrice);
                                    priceMatcher.find();
                                    showPrice = priceMatcher.group();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                    Log.d("[Google Play] , 金额 正则解析异常 , price : " + marketPrice);
                                    continue;
                                }

                                try {
                                    // indexOf returns -1 for a store id not in realSkuIdList;
                                    // gameSkuIdList.get then throws, and the product is logged and
                                    // left out of the result.
                                    int index = realSkuIdList.indexOf(marketSkuId);
                                    JSONObject returnObj = new JSONObject();
                                    returnObj.put("cp_pid", gameSkuIdList.get(index));
                                    returnObj.put("ga_pid", marketSkuId);
                                    returnObj.put("price", showPrice);
                                    dataArray.put(returnObj);
                                    Log.d("[Google Play] , ID : " + marketSkuId + "-->" + gameSkuIdList.get(index) + " , Price : " + showPrice + "-->" + skuDetailsList.get(i).getPrice() + " , CurrencyCode : " + currencyCode + " , CurrencyMark : " + currencySymbol);
                                } catch (Throwable throwable) {
                                    Log.d("[Google Play] , ID : " + marketSkuId + ", Price : " + showPrice + " , CurrencyCode : " + currencyCode + " , CurrencyMark : " + currencySymbol);
                                    throwable.printStackTrace();
                                }
                            }

                            // An empty result, whether the store listed nothing or every product
                            // was skipped, is reported as failure 1005.
                            if (dataArray.length() > 0) {
                                callback.onSuccess(currencySymbol, currencyCode, dataArray);
                            } else {
                                Log.d("[Google Play] , 查询 商品列表 不存在");
                                if (callback != null) {
                                    callback.onFail(1005 , "Google 查询 商品列表 不存在");
                                }
                            }
                        } else {
                            if (callback != null) {
                                callback.onFail(1005 , "错误码 : " + responseCode);
                            }
                        }
                    }
                });
            } catch (final Throwable throwable) {
                // An exception while building the request is uploaded, and the callback is not
                // called.
                throwable.printStackTrace();
                StatisticsUploader.getInstance().uploadErrorInfo(throwable);
            }
        }
    }
    
    /**
     * 检测当前手机是否能使用 ( 在VR上购买/ 查询应用内商品 )
     **/
    public final boolean isVrPurchaseSupported() {
        // Returns true only for OK. Any other code is logged; an exception, such as one from a
        // client not yet built, is uploaded; both give false.
        try {
            int isVrSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.IN_APP_ITEMS_ON_VR);
            if (isVrSupported == BillingClient.BillingResponse.OK) {
                return true;
            } else {
                Log.d("[Google Play] : 检测当前手机是否能使用 ( 在VR上购买/ 查询应用内商品 ) : " + isVrSupported);
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(throwable);
        }
        return false;
    }
    
    /**
     * 检测当前手机是否能使用 ( 购买/ 查询订阅 )
     **/
    public final boolean isSubscriptionSupported() {
        // Same rule as the VR check: true only for OK, false for any other code or exception.
        try {
            int isSubScriptSupported = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            if (isSubScriptSupported == BillingClient.BillingResponse.OK) {
                return true;
            } else {
                Log.d("[Google Play] : 检测当前手机是否能使用 : " + isSubScriptSupported);
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(throwable);
        }
        return false;
    }
    
    // billingClient.launchBillingFlow() 请求后的回调
    @Override
    @SuppressLint("SwitchIntDef")
    public final void onPurchasesUpdated(@BillingClient.BillingResponse int responseCode, @Nullable List<Purchase> purchases) {
        // Results apply to the order saved by the latest buy call through cpOrderId, notifyUrl,
        // extras and callback. The failure cases differ in what they do to the database A row:
        // USER_CANCELED, SERVICE_TIMEOUT and ERROR set its status to 0 and open the restore
        // dialog, the default case deletes it and opens the dialog, and the other codes leave it
        // unchanged.
        Log.d("[Google Play] : 用户发起支付的时候 会进入 此方法 : " + responseCode);
        try {
            switch (responseCode) {
                case BillingClient.BillingResponse.OK: {
                    // Each purchase in the list is stored and sent separately, and the callback
                    // fires once per purchase.
                    if (purchases != null && purchases.size() > 0) {
                        Log.d("[Google Play] : Buy Success");
                        for (Purchase purchase : purchases) {
                            // 保存订单并通知服务器回调
                            MyCommon.showText(activity, UIManager.getText("bn_os_buy_success"));
                            String currentSkuId = purchase.getSku();
                            String googleOrderId = purchase.getOrderId();
                            String googleToken = purchase.getPurchaseToken();
                            String googlePackageName = purchase.getPackageName();
                            // 删除数据库A中当前的下单数据
                            BuyModel.getInstance().deleteOrder(cpOrderId);
                            // 保存成功信息到数据库B
                            BuyModel.getInstance().insertGoogleOrder(1, cpOrderId, notifyUrl, currentSkuId, googleOrderId, googleToken, googlePackageName);
                            // The row is saved before the first send, so if the server never
                            // answers, the next restore finds it in database B and resends it.
                            Log.d("[Google Play] : savaOrderInfo Success , googleOrderID : " + googleOrderId);
                            // extras must hold "currency" and "amount"; if either is missing this
                            // line throws, and the outer catch reports BUY_FAIL although the row
                            // is already stored in database B and stays there for a later restore.
                            OsFirebaseAnalytics.getInstance().uploadPurchase(extras.get("currency").toString(), extras.get("amount").toString(), cpOrderId);
                            // The first send passes count 0 and no callback; the buy callback
                            // below fires without waiting for the server.
                            sendNotifyUrl(0, currentSkuId, googleToken, googlePackageName, cpOrderId, notifyUrl, null);
                            if (null != callback) {
                                callback.onFinished(BN_Constants.Buy.BUY_SUCCESS , MyCommon.jsonMsg(UIManager.getText("bn_os_buy_success")));
                            }
                        }
                    } else {
                        // OK with no purchase list counts as a failure and leaves the database A
                        // row unchanged.
                        MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_get_order_info_error"));
                        BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : 支付异常, 订单信息获取失败");
                        if (null != callback) {
                            callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_get_order_info_error")));
                        }
                    }
                    break;
                }
                case BillingClient.BillingResponse.USER_CANCELED: {
                    // 玩家取消购买 , 设置数据库A中订单为 不可用
                    MyCommon.showText(activity, UIManager.getText("bn_os_buy_cancel"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : 支付取消");
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_CANCEL , MyCommon.jsonMsg(UIManager.getText("bn_os_buy_cancel")));
                    }
                    BuyModel.getInstance().updateOrderStatus(0, cpOrderId);
                    // 展示玩家支付失败的界面 ( ps : 带有恢复丢失商品功能 )
                    LoginHelper.getInstance().showErrorDialog(activity, UIManager.getText("bn_os_restore_purchase_dialog_msg"));
                    break;
                }
                case BillingClient.BillingResponse.ITEM_ALREADY_OWNED: {
                    // 当前商品 已被购买 , 请进行恢复购买
                    MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_product_already_owned"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : 由于物品已经拥有, 因此未能购买");
                    // Already owned means an earlier purchase of this product is still unconsumed,
                    // so a silent restore runs to resend or consume it before the failure is
                    // reported.
                    restorePurchases(false);
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_product_already_owned")));
                    }
                    break;
                }
                case BillingClient.BillingResponse.ITEM_UNAVAILABLE: {
                    // 当前商品 无货 , 无法购买
                    MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_product_unavailable"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : 请求的产品无法购买");
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_product_unavailable")));
                    }
                    break;
                }
                case BillingClient.BillingResponse.SERVICE_TIMEOUT: {
                    MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_play_store_conn_fail"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : 服务器请求超时");
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_play_store_conn_fail")));
                    }
                    // 设置数据库A中订单为 不可用
                    BuyModel.getInstance().updateOrderStatus(0, cpOrderId);
                    // 展示玩家支付失败的界面 ( ps : 带有恢复丢失商品功能 )
                    LoginHelper.getInstance().showErrorDialog(activity, UIManager.getText("bn_os_restore_purchase_dialog_msg"));
                    break;
                }
                case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED: {
                    MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_feature_not_supported"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : 当前设备上的Play商店不支持请求的功能");
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_feature_not_supported")));
                    }
                    break;
                }
                case BillingClient.BillingResponse.SERVICE_DISCONNECTED:{
                    MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_play_store_conn_fail"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play Store 服务没有连接, 请稍候重试");
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_play_store_conn_fail")));
                    }
                    break;
                }
                case BillingClient.BillingResponse.SERVICE_UNAVAILABLE: {
                    MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_network_error"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : 网络连接中断");
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_network_error")));
                    }
                    break;
                }
                case BillingClient.BillingResponse.BILLING_UNAVAILABLE: {
                    MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_not_support_billing_api"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : 请求的类型不支持结算API版本");
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_not_support_billing_api")));
                    }
                    break;
                }
                case BillingClient.BillingResponse.DEVELOPER_ERROR: {
                    MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_app_config_error"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : 应用签名或权限配置错误");
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_app_config_error")));
                    }
                    break;
                }
                case BillingClient.BillingResponse.ERROR: {
                    MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_internal_error"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : API操作期间发生致命错误");
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_internal_error")));
                    }
                    // 设置 订单不可用
                    BuyModel.getInstance().updateOrderStatus(0, cpOrderId);
                    // 展示玩家支付失败的界面 ( ps : 带有恢复丢失商品功能 )
                    LoginHelper.getInstance().showErrorDialog(activity, UIManager.getText("bn_os_restore_purchase_dialog_msg"));
                    break;
                }
                default:
                    MyCommon.showText(activity, UIManager.getText("bn_os_google_buy_fail_product_unavailable"));
                    BuyManager.getInstance().uploadBuyInfo(cpOrderId, "Google Play : 未知错误 , code : " + responseCode);
                    if (null != callback) {
                        callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_google_buy_fail_product_unavailable")));
                    }
                    // Unlike the statuses set in other branches, an unknown code removes the
                    // database A row altogether.
                    BuyModel.getInstance().deleteOrder(cpOrderId);
                    // 展示玩家支付失败的界面 ( ps : 带有恢复丢失商品功能 )
                    LoginHelper.getInstance().showErrorDialog(activity, UIManager.getText("bn_os_restore_purchase_dialog_msg"));
                    break;
            }
        } catch (final Throwable throwable) {
            throwable.printStackTrace();
            // An exception in any branch is answered with BUY_FAIL, even when it happens after a
            // purchase has been stored.
            if (null != callback) {
                callback.onFinished(BN_Constants.Buy.BUY_FAIL , MyCommon.jsonMsg(UIManager.getText("bn_os_buy_fail")));
            }
            StatisticsUploader.getInstance().uploadErrorInfo(throwable);
        }
    }
    
    /**
     * 请求服务器回调
     * 服务器返回成功时 删除本地订单数据并消耗商品 , 否则增加回调次数
     * @param order_number  订单当前回调次数（当前已经回调了几次）
     * @param skuId         项目中的商品ID ( 正式环境中的商品ID )
     * @param googleToken    Google Play 中的商品凭证
     * @param packageName   包名
     * @param orderId       订单号
     * @param notifyUrl     游戏服务器回调地址
     */
    private void sendNotifyUrl(final int order_number,
                               final String skuId,
                               final String googleToken,
                               final String packageName,
                               final String orderId,
                               final String notifyUrl,
                               final ICallback callback) {
        // Asks the game server, through SdkApi, to confirm one purchase. A ret of 1 deletes both
        // local rows and consumes the purchase; any other ret, an unparsable response or a failed
        // request stores order_number + 1 as the row's count. When a callback is given it always
        // receives code 0 afterwards, which keeps resendPendingNotifies moving.
        Log.d("[Google Play] : onSendNotifyUrl Start");
        SdkApi.getInstance().consumePurchase(orderId, googleToken, packageName, skuId, notifyUrl,
                new OkHttpInterface.CallBack() {
                    @Override
                    public final void onSuccess(int status, Call call, Response response, String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int code = jsonObject.optInt("ret");
                            String msg = jsonObject.optString("msg");
                            if (code == 1) {
                                // An is_fst of "1" sends a first_purchase event with no
                                // parameters.
                                String isFirst = jsonObject.optJSONObject("content").optString("is_fst");
                                if (isFirst.equals("1")) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    FirebaseAnalyticsSDK.getInstance().customEvent("first_purchase", map);
                                }
                                Log.d("[Google Play] : onSendNotifyUrl Success , delOrderInfo , start consume");
                                // 删除 数据库B 中的订单数据 和 数据库A 中的原始订单数据
                                BuyModel.getInstance().deleteGoogleOrder(orderId);
                                BuyModel.getInstance().deleteOrder(orderId);
                                // Consuming only after confirmation keeps an unconfirmed purchase
                                // owned, so queryPurchases returns it again on the next restore.
                                consume(googleToken);
                            } else {
                                Log.d("[Google Play] : onSendNotifyUrl Fail , Server Error : " + msg);
                                // 服务器内部返回错误时 , 会增加回调次数
                                BuyModel.getInstance().updateGoogleSendNumber(order_number + 1, orderId);
                            }
                        } catch (final Throwable throwable) {
                            throwable.printStackTrace();
                            Log.d("[Google Play] : onSendNotifyUrl Fail , Data Analysis Error");
                            // 解析回调数据出现错误或异常 , 会增加回调次数
                            BuyModel.getInstance().updateGoogleSendNumber(order_number + 1, orderId);
                            StatisticsUploader.getInstance().uploadErrorInfo(throwable);
                        }
                        // Called after either branch above, so the chain in resendPendingNotifies
                        // continues whether this order succeeded or not.
                        if (callback != null) callback.onFinished(0, MyCommon.jsonMsg("请求单笔订单完毕"));
                    }

                    @Override
                    public final void onFailure(int retCode, Call call, String errMsg) {
                        Log.d("[Google Play] : onSendNotifyUrl Fail , Server Request Error, Msg : " + errMsg);
                        // 请求错误 , 即失败 , 会增加本地重试次数
                        BuyModel.getInstance().updateGoogleSendNumber(order_number + 1, orderId);
                        if (callback != null)callback.onFinished(0, MyCommon.jsonMsg("请求单笔订单完毕"));
                    }
                });
    }
}
