/*
 * Records purchase requests per user and product in the order_info table of the database opened by
 * RequestOrderDbHelper. Each method takes the writable database from the helper, runs one
 * statement with its values bound as strings, and catches any Throwable, printing it and reporting
 * it through StatisticsUploader. insertOrder adds a request, and rows are removed by order id or
 * by user and time cutoff. updateField changes one column. Two readers return rows as maps: one
 * takes an optional column filter, and the other takes a product and user and returns the latest
 * time first. The Context constructor must be used so the helper exists.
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
 * 请求订单数据库操作类
 */
public class RequestOrderDao {

    /**
     * Assigned only in the Context constructor; with the no-argument constructor each call fails
     * inside its try block and is only reported.
     */
    private RequestOrderDbHelper dbHelper;
    /**
     * Must match the table that RequestOrderDbHelper.onCreate creates.
     */
    private static String tableName = "order_info";
    private static int dbVersion = 1;
    private static int defaultFlag;

    /**
     * RequestOrderDao 构造方法
     */
    public RequestOrderDao(Context context) {
        dbHelper = new RequestOrderDbHelper(context);
    }

    public RequestOrderDao() {
    }

    /**
     * 插入订单
     */
    public final void insertOrder(int status, String userId, String skuId,
                                  String bnOrderId, String notifyUrl, long time) {
        // Six columns against six placeholders, with values bound in the same order; null strings
        // are stored as "null" and time as its decimal text.
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            StringBuilder sql = new StringBuilder("insert into ");
            sql.append(tableName)
                    .append('(');
            sql.append("status")
                    .append(", ");
            sql.append("user_id")
                    .append(", ");
            sql.append("sku_id")
                    .append(", ");
            sql.append("bn_order_id")
                    .append(",");
            sql.append("notify_url")
                    .append(",");
            sql.append("time")
                    .append("");
            sql.append(") values(?,?,?,?,?,?)");
            db.execSQL(sql.toString(), new Object[]{String.valueOf(status), String.valueOf(userId),
                    String.valueOf(skuId), String.valueOf(bnOrderId), String.valueOf(notifyUrl),
                    String.valueOf(time)});
        } catch (Throwable e) {
            // On failure nothing is inserted and the caller is not told.
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 根据订单号删除
     */
    public final void deleteByBnOrderId(String bnOrderId) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Removes all rows with that bn_order_id, or none if nothing matches; a null argument
            // matches rows stored as "null".
            String sql = "delete from " + tableName + " where " + "bn_order_id" + " = ?";
            db.execSQL(sql, new Object[]{String.valueOf(bnOrderId)});
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 删除该用户在指定时间及之前的订单
     * @param userId 用户ID
     *
     */
    public final void deleteOlderThan(String userId, long time) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Both the user id and the cutoff time are bound as strings, the same way insertOrder
            // stores them, so the comparison is between the stored text and the bound text; e.g.
            // ("u1",1500) removes rows of user u1 whose time is at or below "1500" by that
            // comparison.
            String sql = "delete from " + tableName + " where " + "user_id" + " = ?" + " and " + "time" + " <= ?";
            db.execSQL(sql, new Object[]{String.valueOf(userId), String.valueOf(time)});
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

            // An empty or null condition applies the update to every row.
            if (TextUtils.isEmpty(condition)) {
                String sql = new StringBuilder("update ").append(tableName).append(" set ")
                        .append(field).append("=?").toString();

                db.execSQL(sql, new Object[]{String.valueOf(value)});
            } else {
                // Field and condition are written into the SQL text unbound, so they must be
                // column names; e.g. ("status","2","bn_order_id","B1") runs update order_info set
                // status=? where bn_order_id=?.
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
        // The list is empty if nothing matches or the query fails, and it can be partial if a
        // failure happens while reading rows.
        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // The unfiltered read comes back newest first by rowid. The tableName parameter hides
            // the static field.
            c = db.rawQuery("select * from " + tableName + " ORDER by rowid desc", null);

            if (!TextUtils.isEmpty(condition)) {
                // The first cursor is closed before the filtered one replaces it; the filtered
                // result has no ORDER BY.
                c.close();
                c = db.rawQuery("select * from " + tableName + " WHERE " + condition + " = ?",
                        new String[]{String.valueOf(conditionValue)});
            }

            while (c.moveToNext()) {
                c.getColumnNames();
                Map<String, Object> m = new HashMap<String, Object>();

                // sku_id is not copied into the map, so callers cannot see it here; status and
                // time text are converted by the cursor, e.g. "1500" becomes long 1500.
                int status = c.getInt(c.getColumnIndex("status"));
                String userId = c.getString(c.getColumnIndex("user_id"));
                String bnOrderId = c.getString(c.getColumnIndex("bn_order_id"));
                String notifyUrl = c.getString(c.getColumnIndex("notify_url"));
                long time = c.getLong(c.getColumnIndex("time"));

                m.put("status", status);
                m.put("user_id", userId);
                m.put("bn_order_id", bnOrderId);
                m.put("notify_url", notifyUrl);
                m.put("time", time);
                map.add(m);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return map;
    }


    /**
     * 根据商品ID和用户ID查询，按时间倒序
     */
    public final List<Map<String, Object>> queryBySkuAndUser(String tableName, String skuId, String userId) {
        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // Both filters are bound; rows are sorted on the stored time column in descending
            // order, so the first map holds the latest entry by that ordering.
            c = db.rawQuery("select * from " + tableName + " WHERE "
                    + "sku_id" + " = ? and "
                    + "user_id" + " = ? ORDER by "
                    + "time" + " desc", new String[]{String.valueOf(skuId), String.valueOf(userId)});

            while (c.moveToNext()) {
                c.getColumnNames();
                Map<String, Object> m = new HashMap<String, Object>();

                int status = c.getInt(c.getColumnIndex("status"));
                // Named with a trailing underscore so it does not hide the userId parameter; it
                // reads back the same value, since the query filtered on it.
                String userId_ = c.getString(c.getColumnIndex("user_id"));
                String bnOrderId = c.getString(c.getColumnIndex("bn_order_id"));
                String notifyUrl = c.getString(c.getColumnIndex("notify_url"));
                long time = c.getLong(c.getColumnIndex("time"));

                m.put("status", status);
                m.put("user_id", userId_);
                m.put("bn_order_id", bnOrderId);
                m.put("notify_url", notifyUrl);
                m.put("time", time);
                map.add(m);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        } finally {
            // The cursor is closed whether reading finished or failed.
            if (c != null) {
                c.close();
            }
        }
        return map;

    }
}
