/*
 * Creates and migrates the SQLite file bn_os_user_info.db, which holds the single user table that
 * UserDao reads and writes. Android calls onCreate when the file does not exist and onUpgrade when
 * its stored version is below databaseVersion. A new install therefore gets the tel column from
 * onCreate, while a file created at version 1 gets it from the ALTER TABLE in onUpgrade.
 */
package com.jaltano.sdk.overseas.database.user;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltano.sdk.overseas.common.Log;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

public final class UserDatabaseHelper extends SQLiteOpenHelper {

    // 数据库名称。
    private static String databaseName = "bn_os_user_info.db";
    // 数据库版本。
    private static int databaseVersion = 2;

    public UserDatabaseHelper(Context context) {
        super(context, databaseName, null, databaseVersion);
    }

    @Override
    public final void onCreate(SQLiteDatabase database) {
        try {
            // tel is appended only while databaseVersion is 2, its current value. Every column is
            // nullable text, including time, which stores the number UserDao writes.
            String sql = "CREATE TABLE user( userName varchar(100) NULL, "
                    + "email varchar(100) NULL, "
                    + "normalPass varchar(100) NULL, "
                    + "md5Pass varchar(100) NULL, "
                    + "loginType varchar(100) NULL, "
                    + "token varchar(100) NULL, "
                    + "time varchar(100) NULL " +
                    (databaseVersion == 2 ? ", tel VARCHAR(100) NULL" : "") + ")";
            database.execSQL(sql);
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        Log.d("The Database Needs To Be Updated,　oldVersion : " + oldVersion + ", newVersion : " + newVersion);
        // Each step runs only when the upgrade crosses its version, so going from 1 to 2 adds tel
        // once. A failure is reported and swallowed, so the stored version still advances.
        if (newVersion >= 2) {
            if (oldVersion < 2) {
                try {
                    database.execSQL("ALTER TABLE user ADD COLUMN tel varchar(100) NULL");
                    Log.d("The Database Updated Version : 2");
                } catch (Throwable e) {
                    e.getStackTrace();
                    StatisticsUploader.getInstance().uploadErrorInfo(e);
                }
            }
        }
    }

}
