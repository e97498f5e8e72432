/*
 * Defines request field names and fixed operation values, grouped by feature in nested classes.
 * Several keys share one string across groups, so a group shows which feature a key belongs to but
 * does not give it a unique wire name. As compile-time constants, the values are copied into each
 * caller at build time.
 */
package com.jaltano.sdk.overseas.params;

public class OverseasParams {

    public class Common {
        public static final String CHANNEL = "channel";
        public static final String SIGN = "sign";
        public static final String TIME = "time";
        public static final String APP_ID = "app_id";
        public static final String USER_ID = "user_id";
        public static final String GAME_VERSION = "game_version";
        public static final String SDK_VERSION = "sdk_version";
        public static final String FIX_APPID = "fix_appid";
    }

    public class BindAccount {
        // third_name
        public static final String THIRD_NAME = "third_name";
        // third_sid
        public static final String THIRD_SID = "third_sid";
        // access_token
        public static final String ACCESS_TOKEN = "access_token";
        // type
        public static final String TYPE = "type";
    }

    /**
     * TOKEN has the same value, "access_token", as BindAccount.ACCESS_TOKEN, and TEL_CODE is sent
     * as the plain key "code".
     */
    public class Login {
        public static final String LOGIN_TYPE = "login_type";
        public static final String REG_TYPE = "reg_type";
        public static final String AREA_CODE = "area_code";
        public static final String PHONE = "phone";
        public static final String PASSWORD = "password";
        public static final String CUR_PASS = "cur_password";
        public static final String NEW_PASS = "new_password";
        public static final String TOKEN = "access_token";
        public static final String NAME = "name";
        public static final String FB_ID = "fb_id";
        public static final String FB_TOKEN = "fb_token";
        public static final String G_TOKEN = "g_token";

        public static final String USER_NAME = "user_name";

        public static final String TEL_CODE = "code";
        public static final String N_TOKEN = "n_token";
    }

    /**
     * TEL_REG through RESET are values rather than field names, and the two keys carry the same
     * strings as Login.PHONE and Login.AREA_CODE.
     */
    public class Tel {
        public static final String TEL_REG = "phonereg";
        public static final String TEL_LOGIN = "phonelogin";
        public static final String BIND = "bind";
        public static final String UN_BIND = "unbind";
        public static final String RESET = "reset";
        // key
        public static final String PHONE = "phone";
        public static final String AREA_CODE = "area_code";
    }

    /**
     * BIND, UN_BIND and RESET carry the same strings as their Tel counterparts. CODE_TYPE and
     * BIND_TYPE are distinct keys, "type" and "op_type".
     */
    public class E_mail {
        public static final String MAIL_REG = "mailreg";
        // key
        public static final String CODE_TYPE = "type";
        public static final String E_MAIL = "mail";
        public static final String BIND_TYPE = "op_type";
        public static final String CODE = "code";
        public static final String BIND = "bind";
        public static final String UN_BIND = "unbind";
        public static final String RESET = "reset";

    }


    /**
     * Keys mix snake_case and camelCase. G_PRODUCT_ID and ONE_PRODUCT_ID are both "productId", so
     * the two product ids cannot appear side by side in one map.
     */
    public class Buy {
        public static final String SERVER_ID = "server_id";
        public static final String PRODUCT = "product";
        public static final String RATE = "exchange_rate";
        public static final String TYPE = "pay_type";
        public static final String CURRENCY = "currency";
        public static final String ROLE_ID = "app_role_id";
        public static final String ORDER_ID = "orderId";
        public static final String PRODUCT_ID = "product_id";
        public static final String CP_ORDER = "cp_trade_no";
        public static final String AMOUNT = "total_fee";
        public static final String ROLE_NAME = "app_role_name";
        public static final String AS_DID = "as_did";
        public static final String ROLE_LEVEL = "role_level";
        public static final String G_PRODUCT_ID = "productId";    // 谷歌商品id
        public static final String G_TOKEN = "token";     // 谷歌token
        public static final String ONE_PRODUCT_ID = "productId";  // oneStore商品id
        public static final String ONE_PURCHASE_ID = "purchaseId";    // oneStore token
        public static final String PACKAGE_NAME = "packageName";    // packageName
        public static final String MONEY = "money";
        public static final String NOTIFY_URL = "notify_url";

    }


    /**
     * The IMEI constant here holds the key "imsi". The device id key is "deviceid", without the
     * underscore used in DeviceInfo.DEVICE_ID.
     */
    public class UpData {

        public static final String AD_ID = "ad_id";
        public static final String ANDROID_ID = "and_id";
        public static final String DEVICEID = "deviceid";
        public static final String NETWORK = "network";
        public static final String DEVICE_NAME = "device_name";
        public static final String OS_VERSION = "os_version";
        public static final String SDK_VERSION = "sdk_version";
        public static final String CHANNEL = "channel";
        public static final String IMEI = "imsi";
        public static final String SCREEN_SIZE = "screen_size";
    }

    /**
     * Both OSV ("osv") and OS_VERSION ("os_version") are defined here, so the same version can be
     * sent under either key depending on which constant a caller picks.
     */
    public class DeviceInfo {
        public static final String AD_ID = "ad_id";
        public static final String ANDROID_ID = "and_id";
        public static final String IMEI = "imei";
        public static final String DEVICE_ID = "device_id";
        public static final String DEVICE_NAME = "device_name";
        public static final String OS = "os";
        public static final String OSV = "osv";
        public static final String OS_VERSION = "os_version";
    }

    /**
     * Role keys here are written out in full and differ from BN_ParamKey.RoleData; for example,
     * the role id is "roleid" here and "rid" there.
     */
    public class RoleData {
        public static final String UID = "uid";
        public static final String Roleid = "roleid";
        public static final String Serverid = "serverid";
        public static final String Rolename = "rolename";
        public static final String Level = "level";
    }

}
