/*
 * Opens os_game_one_store_order.db at version 1 through SQLiteOpenHelper, and on first creation
 * builds the order_info table used by OneStoreOrderDao. The table has eleven nullable columns
 * whose names must match the DAO's insert and query code. Creation errors are printed and sent to
 * StatisticsUploader instead of being thrown.
 */
package com.jaltano.sdk.overseas.database.buy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

/**
 * OneStore 支付订单数据库帮助类
 */
public final class OneStoreOrderDbHelper extends SQLiteOpenHelper {

    /**
     * Handed to SQLiteOpenHelper; a higher value leads only to the empty onUpgrade, so files
     * already on a device would not get new columns.
     */
    private static int dbVersion = 1;
    /**
     * This file name is distinct from the Google order database, which lets both keep a table
     * named order_info.
     */
    private static String dbName = "os_game_one_store_order.db";

    /**
     * OneStoreOrderDbHelper 构造方法
     */
    public OneStoreOrderDbHelper(Context context) {
        super(context, dbName, null, dbVersion);
    }

    /**
     * Runs once, when SQLiteOpenHelper finds no schema in the file; each column is VARCHAR(100)
     * NULL and so has text affinity, matching the DAO's string-bound inserts.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE order_info( ");
            sqlBuilder.append("status")
                    .append(" VARCHAR(100) NULL, ")
                    .append("user_id")
                    .append(" varchar(100) NULL, ")
                    .append("order_id")
                    .append(" varchar(100) NULL, ")
                    .append("notify_url")
                    .append(" varchar(100) NULL, ")
                    .append("number")
                    .append(" VARCHAR(100) NULL, ");

            sqlBuilder.append("skuId")
                    .append(" VARCHAR(100) NULL, ")
                    .append("purchase_id")
                    .append(" VARCHAR(100) NULL, ")
                    .append("oneStoreOrder")
                    .append(" VARCHAR(100) NULL, ")
                    .append("sign")
                    .append(" VARCHAR(100) NULL, ")
                    .append("packageName")
                    .append(" VARCHAR(100) NULL, ");

            sqlBuilder.append("time")
                    .append(" VARCHAR(100) NULL");

            sqlBuilder.append("")
                    .append(")");
            db.execSQL(sqlBuilder.toString());
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * Intentionally empty body: a version change alters no tables.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
