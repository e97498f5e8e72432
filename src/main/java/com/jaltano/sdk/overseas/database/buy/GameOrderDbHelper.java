/*
 * Opens the file os_game_order.db at version 1 through SQLiteOpenHelper, and when the file is
 * first created it builds the order_info table that GameOrderDao reads and writes. The table has
 * ten nullable columns, and their names must stay in step with the DAO's insert and query code.
 * Errors while creating the table are printed and reported through StatisticsUploader rather than
 * thrown.
 */
package com.jaltano.sdk.overseas.database.buy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

/**
 * 支付订单数据库帮助类
 */
public final class GameOrderDbHelper extends SQLiteOpenHelper {

    /**
     * Passed to SQLiteOpenHelper; raising it only triggers onUpgrade, which does nothing here, so
     * an existing file would keep its old schema.
     */
    private static int dbVersion = 1;
    private static String dbName = "os_game_order.db";

    /**
     * GameOrderDbHelper 构造方法
     */
    public GameOrderDbHelper(Context context) {
        super(context, dbName, null, dbVersion);
    }

    /**
     * Called once when the file has no schema version yet; every column is VARCHAR(100) NULL,
     * which gives it text affinity in SQLite, so the DAO's string-bound values are stored as text.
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
                    .append("googleOrder")
                    .append(" VARCHAR(100) NULL, ")
                    .append("googleToken")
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
     * Left empty: a change of version number alters no tables.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
