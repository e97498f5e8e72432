/*
 * Holds the OneStore order column names (status, user id, order id, notify URL, number, time) as
 * private constants, with the same strings that OneStoreOrderDao declares.
 */
package com.jaltano.sdk.overseas.database.buy;

/**
 * OneStore 支付订单数据库列名
 */
public final class OneStoreOrderColumns {

    /**
     * 状态
     */
    private static String statusColumn = "status";
    /**
     * 用户ID
     */
    private static String userIdColumn = "user_id";
    /**
     * 订单号
     */
    private static String orderIdColumn = "order_id";
    /**
     * 回调地址
     */
    private static String notifyUrlColumn = "notify_url";
    private static String numberColumn = "number";
    /**
     * 时间
     */
    private static String timeColumn = "time";
}
