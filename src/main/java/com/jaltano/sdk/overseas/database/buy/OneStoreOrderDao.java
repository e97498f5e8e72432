/*
 * Stores OneStore purchase records in an order_info table inside their own database file, which
 * OneStoreOrderDbHelper opens, so this table does not clash with the table of the same name in the
 * Google order database. Every method asks the helper for the writable database, runs a single
 * statement whose values are bound as strings, and reports any Throwable through
 * StatisticsUploader without rethrowing. insertOrder adds rows, and the two delete methods remove
 * them by order id or by sign. updateField sets one column, and queryOrders turns rows into maps
 * keyed by column name. The Context constructor is the only one that sets up the helper.
 */
package com.jaltano.sdk.overseas.database.buy;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OneStore 支付订单数据库操作类
 */
public class OneStoreOrderDao {

    /**
     * Only the Context constructor assigns this; with the no-argument constructor each call fails
     * inside its try block and is only reported.
     */
    private OneStoreOrderDbHelper dbHelper;
    /**
     * Must equal the table name in OneStoreOrderDbHelper.onCreate; the column name fields also
     * serve as the map keys in queryOrders.
     */
    private static String tableName = "order_info";
    private static String statusColumn = "status";
    private static String userIdColumn = "user_id";
    private static String orderIdColumn = "order_id";
    private static String notifyUrlColumn = "notify_url";
    private static String numberColumn = "number";
    private static String timeColumn = "time";

    /**
     * OneStoreOrderDao 构造方法
     */
    public OneStoreOrderDao(Context context) {
        dbHelper = new OneStoreOrderDbHelper(context);
    }

    public OneStoreOrderDao() {
    }

    /**
     * 插入订单
     */
    public final void insertOrder(int status, String userId, String orderId, String notifyUrl, int number, String skuId,
                                  String purchaseId, String oneStoreOrder, String sign, String packageName, long time) {
        // Eleven columns are listed against ten placeholders plus a literal for number, so the
        // number argument is never stored; the value array below must keep the same order as the
        // column list.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            StringBuilder sql = new StringBuilder("insert into ");
            sql.append(tableName)
                    .append('(');
            sql.append(statusColumn)
                    .append(", ");
            sql.append(userIdColumn)
                    .append(", ");
            sql.append(orderIdColumn)
                    .append(", ");
            sql.append(notifyUrlColumn)
                    .append(", ");
            sql.append(numberColumn)
                    .append(", ");
            sql.append("skuId")
                    .append(", ");
            sql.append("purchase_id")
                    .append(",");
            sql.append("oneStoreOrder")
                    .append(", ");
            sql.append("sign")
                    .append(", ");
            sql.append("packageName")
                    .append(", ");

            sql.append(timeColumn)
                    .append("");
            // 各值以参数绑定，number 固定写入 '0'
            sql.append(") values(?,?,?,?,'0',?,?,?,?,?,?)");
            // Null strings become the text "null", and time becomes its decimal text, e.g. 1500 is
            // stored as "1500".
            db.execSQL(sql.toString(), new Object[]{String.valueOf(status), String.valueOf(userId),
                    String.valueOf(orderId), String.valueOf(notifyUrl), String.valueOf(skuId),
                    String.valueOf(purchaseId), String.valueOf(oneStoreOrder), String.valueOf(sign),
                    String.valueOf(packageName), String.valueOf(time)});
        } catch (Throwable e) {
            // A failed insert leaves the table unchanged and returns normally.
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 根据订单号删除
     */
    public final void deleteByOrderId(String orderId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Deletes all rows with a matching order_id, or none if nothing matches; a null
            // argument matches rows stored with the text "null".
            String sql = "delete from " + tableName + " where " + orderIdColumn + " = ?";
            db.execSQL(sql, new Object[]{String.valueOf(orderId)});
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 根据 sign 删除
     */
    public final void deleteBySign(String sign) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Same behaviour as deleteByOrderId, keyed on the sign column.
            String sql = "delete from " + tableName + " where " + "sign" + " = ?";
            db.execSQL(sql, new Object[]{String.valueOf(sign)});
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 更新数据
     */
    public final void updateField(String field, String value, String condition, String conditionValue) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // An empty or null condition updates the named column on every row.
            if (TextUtils.isEmpty(condition)) {
                String sql = new StringBuilder("update ").append(tableName).append(" set ")
                        .append(field).append("=?").toString();

                db.execSQL(sql, new Object[]{String.valueOf(value)});
            } else {
                // Only the two values are bound; field and condition are spliced into the SQL
                // text, so they must name existing columns, e.g. ("sign","s2","order_id","A1")
                // runs update order_info set sign=? where order_id=?.
                String sql = new StringBuilder("update ").append(tableName).append(" set ")
                        .append(field).append("=?").append(" where ")
                        .append(condition).append("=?").toString();
                db.execSQL(sql, new Object[]{String.valueOf(value), String.valueOf(conditionValue)});
            }

        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 根据条件查询
     */
    public final List<Map<String, Object>> queryOrders(String tableName, String condition, String conditionValue) {
        // The returned list is empty when nothing matches or the query fails, and it may be
        // partial if a failure happens while reading rows.
        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Without a condition, rows come back newest first by descending rowid. The tableName
            // parameter hides the static field.
            c = db.rawQuery("select * from " + tableName + " ORDER by rowid desc", null);

            if (!TextUtils.isEmpty(condition)) {
                // The first cursor is closed before the filtered one replaces it; the filtered
                // query has no ORDER BY.
                c.close();
                c = db.rawQuery("select * from " + tableName + " WHERE " + condition + " = ?",
                        new String[]{String.valueOf(conditionValue)});
            }

            while (c.moveToNext()) {
                c.getColumnNames();
                Map<String, Object> m = new HashMap<String, Object>();

                // The stored text values are converted by the cursor: "0" in number reads as int
                // 0, and time "1500" reads as long 1500.
                int status = c.getInt(c.getColumnIndex(statusColumn));
                String userId = c.getString(c.getColumnIndex(userIdColumn));
                String orderId = c.getString(c.getColumnIndex(orderIdColumn));
                String notifyUrl = c.getString(c.getColumnIndex(notifyUrlColumn));
                int number = c.getInt(c.getColumnIndex(numberColumn));
                String skuId = c.getString(c.getColumnIndex("skuId"));
                String purchaseId = c.getString(c.getColumnIndex("purchase_id"));
                String oneStoreOrder = c.getString(c.getColumnIndex("oneStoreOrder"));
                String sign = c.getString(c.getColumnIndex("sign"));
                String packageName = c.getString(c.getColumnIndex("packageName"));
                long time = c.getLong(c.getColumnIndex(timeColumn));

                // The map keys are the same column names used by the delete and update methods.
                m.put(statusColumn, status);
                m.put(userIdColumn, userId);
                m.put(orderIdColumn, orderId);
                m.put(notifyUrlColumn, notifyUrl);
                m.put(numberColumn, number);
                m.put("skuId", skuId);
                m.put("purchase_id", purchaseId);
                m.put("oneStoreOrder", oneStoreOrder);
                m.put("sign", sign);
                m.put("packageName", packageName);
                m.put(timeColumn, time);
                map.add(m);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        } finally {
            // The finally block closes whichever cursor is current, whether the read succeeded or
            // failed.
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

}
