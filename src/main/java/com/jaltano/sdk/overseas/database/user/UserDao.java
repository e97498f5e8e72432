/*
 * Stores and reads saved user accounts in the SQLite table user that UserDatabaseHelper creates.
 * insertUser writes one row per call, and deleteUser and updateUser change rows that match on a
 * column. queryUsers reads rows back as string maps and calls updateUser while it iterates, to
 * repair the login type of rows whose email or phone is empty. Every method catches any Throwable,
 * prints it and reports it through StatisticsUploader, so callers never see an exception. A failed
 * write has no effect, and a failed read returns whatever rows were built so far.
 */
package com.jaltano.sdk.overseas.database.user;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jaltano.sdk.overseas.common.util.TimeUtil;
import com.jaltano.sdk.overseas.entity.LoginInfo;
import com.jaltano.sdk.overseas.statistics.StatisticsUploader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

public class UserDao {

    /**
     * All methods share this helper, and each call asks it for the writable database instead of
     * keeping its own handle.
     */
    private UserDatabaseHelper databaseHelper;

    private static String autoLoginTag = "autoLogin";// 自动登录
    private static String selectUserTag = "selectUser";
    private static String selectLoginTag = "selectLogin";
    private static String moreLoginTag = "moreLogin";// 更多登录
    private static String telVerifyNumTag = "telVerifyNum";// 手机验证码登录
    private static String loginTag = "login";// 登录
    private static String signUpPromptTag = "signUpPrompt";// 注册
    // float
    private static String floatWidgetTag = "float_widget";// 悬浮窗
    private static String privacyProtocolTag = "privacyProtocol";// 隐私政策释义
    private static String protocolViewTag = "protocolView";// 用户隐私政策
    private static String bindEmailTag = "bindEmail";// 邮箱绑定
    private static String userProtocolTag = "userProtocol";// 用户协议
    private static String forgetPwdTag = "forgetPwd";// 忘记密码
    private static String gameSpiritTag = "gameSpirit";// 游戏精神
    private static String bindAccountTag = "bindAccount";// 绑定以及解绑账号

    public UserDao(Context context) {
        databaseHelper = new UserDatabaseHelper(context);
    }

    /**
     * Leaves databaseHelper null, so every data method then fails inside its try block, reports
     * the error and has no effect; queryUsers returns an empty list.
     */
    public UserDao() {

    }

    /**
     * @param loginInfo : 登录实体类
     * @param md5Pass : 用户Md5Pass密码
     * @param flag : 登录类型
     */
    public final void insertUser(LoginInfo loginInfo, String md5Pass, String flag) {
        // Adds a new row on every call. The table has no unique constraint on userName, so
        // repeated inserts for one user come back from queryUsers as separate entries.
        try {
            SQLiteDatabase writable = databaseHelper.getWritableDatabase();
            String tel = loginInfo.getPhone();
            // The area code is stored inside tel, joined by a comma: area code 82 and phone
            // 1012345678 give 82,1012345678, which queryUsers splits apart again.
            if (!TextUtils.isEmpty(loginInfo.getArea_code())) {
                tel = loginInfo.getArea_code() + "," + tel;
            }
            String sql = "insert into user(userName, email, normalPass, md5Pass, loginType, token, time, tel) " +
                    "values(?, ?, ?, ?, ?, ?, ?, ?)";
            // String.valueOf turns a null field into the text null rather than SQL NULL.
            // normalPass is always stored empty, and time holds TimeUtil.unixTime as text, which
            // queryUsers later parses as a long.
            writable.execSQL(sql, new Object[]{
                    String.valueOf(loginInfo.getUserName()),
                    String.valueOf(loginInfo.getEmail()),
                    "",
                    String.valueOf(md5Pass),
                    String.valueOf(flag),
                    String.valueOf(loginInfo.getToken()),
                    String.valueOf(TimeUtil.unixTime()),
                    String.valueOf(tel)});
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * Removes every row with this userName, not only the newest one. A null name is bound as the
     * text null.
     */
    public final void deleteUser(String userName) {
        try {
            SQLiteDatabase writable = databaseHelper.getWritableDatabase();
            String sql = "delete from user where userName = ?";
            writable.execSQL(sql, new Object[]{String.valueOf(userName)});
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    // String flag：字段 ； String value ： 值
    // 条件 （Where子句）
    // String whereFlag；String whereValue
    public final void updateUser(String flag, String value, String whereFlag, String whereValue) {
        try {
            SQLiteDatabase writable = databaseHelper.getWritableDatabase();
            // flag and whereFlag are written into the SQL text as column names, so they must be
            // real columns of user; only the two values are bound. Every row whose whereFlag
            // column equals whereValue is updated.
            String sql = "update user set " + flag + "=? where " + whereFlag + "=?";
            writable.execSQL(sql, new Object[]{String.valueOf(value), String.valueOf(whereValue)});
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        }
    }

    /**
     * tableName is written into the SQL text. The table must have the user columns, because each
     * row is read by those column names.
     */
    public final List<HashMap<String, Object>> queryUsers(String tableName, String whereFlag, String whereValue) {
        List<HashMap<String, Object>> users = new ArrayList<>();
        Cursor cursor = null;
        try {
            SQLiteDatabase writableDatabase = databaseHelper.getWritableDatabase();
            // Without a filter, rows come back newest first by rowid.
            cursor = writableDatabase.rawQuery("select * from " + tableName + " ORDER by rowid desc", null);
            // With a filter, the first cursor is closed before it is replaced, so only one cursor
            // is left for the finally block to close. The filtered query has no ORDER BY, so its
            // row order is not defined.
            if (!TextUtils.isEmpty(whereFlag)) {
                cursor.close();
                cursor = writableDatabase.rawQuery("select * from " + tableName + " WHERE " + whereFlag + " = ?",
                        new String[]{String.valueOf(whereValue)});
            }
            while (cursor.moveToNext()) {
                HashMap<String, Object> map = new HashMap<>();
                String userName = cursor.getString(cursor.getColumnIndex("userName"));
                String email = cursor.getString(cursor.getColumnIndex("email"));
                String normalPass = cursor.getString(cursor.getColumnIndex("normalPass"));
                String md5Pass = cursor.getString(cursor.getColumnIndex("md5Pass"));
                String loginType = cursor.getString(cursor.getColumnIndex("loginType"));
                String token = cursor.getString(cursor.getColumnIndex("token"));
                String time = cursor.getString(cursor.getColumnIndex("time"));
                String tel = cursor.getString(cursor.getColumnIndex("tel"));
                String area_code = "";
                if (!TextUtils.isEmpty(tel)) {
                    // Splits a stored area,number value: 82,1012345678 gives area_code 82 and tel
                    // 1012345678. A tel without a comma keeps its value, and area_code stays
                    // empty.
                    if (tel.split(",").length >= 2) {
                        area_code = tel.split(",")[0];
                        tel = tel.split(",")[1];
                    }
                }
                // An email or phone login whose address or number is empty is downgraded to
                // userName. This happens both in this map and, through updateUser, in every stored
                // row with the same userName.
                switch (loginType) {
                    case "email":
                        if (TextUtils.isEmpty(email)) {
                            loginType = "userName";
                            updateUser("loginType", "userName", "userName", userName);
                        }
                        break;
                    case "phone":
                        if (TextUtils.isEmpty(tel)) {
                            loginType = "userName";
                            updateUser("loginType", "userName", "userName", userName);
                        }
                        break;
                    default:
                        break;
                }
                map.put("userName", userName);
                map.put("email", email);
                map.put("normalPass", normalPass);
                map.put("md5Pass", md5Pass);
                map.put("loginType", loginType);
                map.put("token", token);
                map.put("time", time);
                // time must be a numeric string. Long.valueOf throws on anything else, and the
                // catch then ends the loop, so only the rows read before it are returned.
                map.put("time_2", TimeUtil.formatTime(Long.valueOf(time)));
                map.put("tel", tel);
                map.put("areaCode", area_code);
                // Each row map is normalized before it is added, so every value in the returned
                // maps is a String.
                users.add(normalizeValues(map));
            }
        } catch (Throwable e) {
            e.printStackTrace();
            StatisticsUploader.getInstance().uploadErrorInfo(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return users;
    }

    /** 规范化Map */
    private static HashMap<String, Object> normalizeValues(HashMap<String, Object> map) {
        // Replaces each value with its String.valueOf form. A null value becomes the text null,
        // and only an empty string is stored as empty. Keys are iterated from a TreeSet copy, so
        // the loop walks a snapshot and not the map's live key set while put runs.
        try {
            for (String key : new TreeSet<>(map.keySet())) {
                String normalizeValue = String.valueOf(map.get(key));
                if (!TextUtils.isEmpty(normalizeValue)) {
                    map.put(key, normalizeValue);
                } else {
                    map.put(key, "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

}
