/*
 * Opens os_request_order.db at version 1 through SQLiteOpenHelper, and on first creation builds
 * the six-column order_info table used by RequestOrderDao. Column names must stay aligned with the
 * DAO's SQL. Creation errors are printed and reported through StatisticsUploader rather than
 * thrown.
 */
package com.jaltano.sdk.overseas.database.buy;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

/**
 * 请求订单数据库帮助类
 */
public final class RequestOrderDbHelper extends SQLiteOpenHelper {

    /**
     * Given to SQLiteOpenHelper; a higher value reaches only the empty onUpgrade, so existing
     * files keep their current columns.
     */
    private static int dbVersion = 1;
    private static String dbName = "os_request_order.db";

    /**
     * RequestOrderDbHelper 构造方法
     */
    public RequestOrderDbHelper(Context context) {
        super(context, dbName, null, dbVersion);
    }

    /**
     * Invoked once, when the file has no schema yet; every column is a nullable VARCHAR(100) with
     * text affinity, including status and time, which the DAO binds as strings.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            StringBuilder sqlBuilder = new StringBuilder("CREATE TABLE order_info( ");
            sqlBuilder.append("status")
                    .append(" VARCHAR(100) NULL, ")
                    .append("user_id")
                    .append(" varchar(100) NULL, ")
                    .append("sku_id")
                    .append(" varchar(100) NULL, ")
                    .append("bn_order_id")
                    .append(" varchar(100) NULL, ")
                    .append("notify_url")
                    .append(" varchar(100) NULL,")
                    .append("time")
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
     * Empty: upgrading the version number changes no tables.
     */
    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
