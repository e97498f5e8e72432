/*
 * Stores store purchase records in the order_info table of the database that GameOrderDbHelper
 * opens, and the helper creates that table on first access. Each method gets the writable database
 * from the helper, runs one statement with its values bound as strings, and catches any Throwable.
 * A caught error has its stack trace printed and is reported through StatisticsUploader, and
 * nothing is thrown to the caller. insertOrder writes rows, the two delete methods remove them by
 * order id or by token, updateField changes one column at a time, and queryOrders reads rows back
 * as maps keyed by column name. Only the Context constructor sets up the helper.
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
 * 支付订单数据库操作类
 */
public class GameOrderDao {

    /**
     * Set only by the Context constructor; after the no-argument constructor it stays null, so
     * every method fails inside its try block and the error is only reported.
     */
    private GameOrderDbHelper dbHelper;
    /**
     * Must match the table created in GameOrderDbHelper.onCreate; the column name fields below
     * double as the map keys returned by queryOrders.
     */
    private static String tableName = "order_info";
    private static String statusColumn = "status";
    private static String userIdColumn = "user_id";
    private static String orderIdColumn = "order_id";
    private static String notifyUrlColumn = "notify_url";
    private static String numberColumn = "number";
    private static String timeColumn = "time";

    /**
     * GameOrderDao 构造方法
     */
    public GameOrderDao(Context context) {
        dbHelper = new GameOrderDbHelper(context);
    }

    public GameOrderDao() {
    }

    /**
     * 插入订单
     */
    public final void insertOrder(int status, String userId, String orderId, String notifyUrl, int number, String skuId,
                                  String googleOrder, String googleToken, String packageName, long time) {
        // The column list and the value list are built in the same order: ten columns against nine
        // placeholders plus a literal for number, so the number argument is never written.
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
            sql.append("googleOrder")
                    .append(", ");
            sql.append("googleToken")
                    .append(", ");
            sql.append("packageName")
                    .append(", ");

            sql.append(timeColumn)
                    .append("");
            // 各值以参数绑定，number 固定写入 '0'
            sql.append(") values(?,?,?,?,'0',?,?,?,?,?)");
            // The bound values follow the placeholder order; String.valueOf turns a null string
            // into the text "null" and the long time into its decimal text, e.g. status 1 and time
            // 1500 are stored as "1" and "1500".
            db.execSQL(sql.toString(), new Object[]{String.valueOf(status), String.valueOf(userId),
                    String.valueOf(orderId), String.valueOf(notifyUrl), String.valueOf(skuId),
                    String.valueOf(googleOrder), String.valueOf(googleToken), String.valueOf(packageName),
                    String.valueOf(time)});
        } catch (Throwable e) {
            // On failure no row is inserted and the caller gets no signal beyond the report.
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
            // Removes every row with a matching order_id, or none if there is no match; a null id
            // becomes "null" and so matches rows that were inserted with a null order id.
            String sql = "delete from " + tableName + " where " + orderIdColumn + " = ?";
            db.execSQL(sql, new Object[]{String.valueOf(orderId)});
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * 根据谷歌token删除
     */
    public final void deleteByGoogleToken(String token) {
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // Same matching rules as deleteByOrderId, applied to the googleToken column.
            String sql = "delete from " + tableName + " where " + "googleToken" + " = ?";
            db.execSQL(sql, new Object[]{String.valueOf(token)});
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

            // With no condition the update applies to every row in the table.
            if (TextUtils.isEmpty(condition)) {
                String sql = new StringBuilder("update ").append(tableName).append(" set ")
                        .append(field).append("=?").toString();

                db.execSQL(sql, new Object[]{String.valueOf(value)});
            } else {
                // Field and condition go into the SQL text as given and only the two values are
                // bound, so both must be real column names; e.g. ("status","2","order_id","A1")
                // runs update order_info set status=? where order_id=? with ["2","A1"].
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
        // The list is empty when no rows match or when the query fails, and it may be partly
        // filled if a failure happens part way through the loop.
        List<Map<String, Object>> map = new ArrayList<Map<String, Object>>();
        Cursor c = null;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();

            // The unfiltered read returns the newest inserted rows first, by descending rowid. The
            // tableName parameter hides the static field, so the caller chooses the table.
            c = db.rawQuery("select * from " + tableName + " ORDER by rowid desc", null);

            if (!TextUtils.isEmpty(condition)) {
                // The unfiltered cursor is closed before it is replaced; the filtered query has no
                // ORDER BY, so its row order is whatever SQLite returns.
                c.close();
                c = db.rawQuery("select * from " + tableName + " WHERE " + condition + " = ?",
                        new String[]{String.valueOf(conditionValue)});
            }

            while (c.moveToNext()) {
                c.getColumnNames();
                Map<String, Object> m = new HashMap<String, Object>();

                // All columns are stored as text, and the cursor converts them on read: status "1"
                // comes back as int 1 and time "1500" as long 1500.
                int status = c.getInt(c.getColumnIndex(statusColumn));
                String userId = c.getString(c.getColumnIndex(userIdColumn));
                String orderId = c.getString(c.getColumnIndex(orderIdColumn));
                String notifyUrl = c.getString(c.getColumnIndex(notifyUrlColumn));
                int number = c.getInt(c.getColumnIndex(numberColumn));
                String skuId = c.getString(c.getColumnIndex("skuId"));
                String googleOrder = c.getString(c.getColumnIndex("googleOrder"));
                String googleToken = c.getString(c.getColumnIndex("googleToken"));
                String packageName = c.getString(c.getColumnIndex("packageName"));
                long time = c.getLong(c.getColumnIndex(timeColumn));

                // The keys are the same column names that updateField and the delete methods use,
                // so a caller can feed values straight back.
                m.put(statusColumn, status);
                m.put(userIdColumn, userId);
                m.put(orderIdColumn, orderId);
                m.put(notifyUrlColumn, notifyUrl);
                m.put(numberColumn, number);
                m.put("skuId", skuId);
                m.put("googleOrder", googleOrder);
                m.put("googleToken", googleToken);
                m.put("packageName", packageName);
                m.put(timeColumn, time);
                map.add(m);
            }

        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        } finally {
            // The cursor is closed on both normal completion and failure.
            if (c != null) {
                c.close();
            }
        }
        return map;
    }

}
