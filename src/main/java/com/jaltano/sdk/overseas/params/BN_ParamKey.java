/*
 * Gathers short string keys for SDK parameters, grouped by topic in nested classes. All of them
 * are compile-time constants, so the compiler copies their values into the code that uses them,
 * and a change here takes effect only where that code is rebuilt.
 */
package com.jaltano.sdk.overseas.params;

public class BN_ParamKey {

    public static final String ORIENTATION = "orientation";
    public static final String DEBUG = "DEBUG";

    /**
     * These keys reuse RoleData's strings: UID is "uid" in both groups, and SID equals
     * RoleData.SERVER_ID, "sid". A user sid and a role server id therefore cannot sit in one map
     * as separate entries.
     */
    public class User {
        public static final String UID = "uid";
        public static final String SID = "sid";
        public static final String EXTRA = "extra";
    }

    public class RoleData {
        public static final String UID = "uid";
        public static final String SERVER_ID = "sid";
        public static final String SERVER_NAME = "sn";
        public static final String REMAIN_COIN = "rcoin";
        public static final String ROLE_CTIME = "rctime";
        public static final String ROLE_ID = "rid";
        public static final String ROLE_NAME = "rn";
        public static final String VIP_LEVEL = "vl";
        public static final String ROLE_LEVEL = "rl";
        public static final String PARTY = "party";
    }

    /**
     * Device keys are abbreviated, for example DEVICE_NAME is "dn" and SCREEN_SIZE is "sc", and
     * they differ from the longer keys in OverseasParams.DeviceInfo.
     */
    public class DeviceInfo {
        public static final String DEVICE_ID = "did";
        public static final String IMEI = "imei";
        public static final String DEVICE_NAME = "dn";
        public static final String OS = "os";
        public static final String OS_VERSION = "osv";
        public static final String SCREEN_SIZE = "sc";
        public static final String ANDROID_ID = "and_id";
        public static final String NETWORK = "net";
        public static final String AD_ID = "ad_id";
        public static final String SDK_VERSION = "sdkv";
        public static final String GAME_VERSION = "gv";
    }

    /**
     * REMAIN_COIN has the same value, "rcoin", as RoleData.REMAIN_COIN.
     */
    public class Consume {
        public static final String COIN = "coin";
        public static final String REMAIN_COIN = "rcoin";
        public static final String ITEM_NAME = "iname";
        public static final String ITEM_COUNT = "icount";
        public static final String ACTION_NAME = "aname";
        public static final String ITEM_DESC = "idecs";
    }

    /**
     * Unlike the other groups, PAY uses long snake_case keys.
     */
    public class PAY {
        public static final String AMOUNT = "amount";
        public static final String PRODUCT_NAME = "product_name";
        public static final String PRODUCT_ID = "product_id";
        public static final String PRODUCT_COUNT = "product_count";
        public static final String PRODUCT_TYPE = "product_type";
        public static final String CURRENCY = "currency";
        public static final String CP_ORDER_ID = "cp_order_id";
        public static final String NOTIFY_URL = "notify_url";
        public static final String RATE = "rate";
        public static final String DESC = "desc";
        public static final String ROLE_ID = "role_id";
        public static final String ROLE_NAME = "role_name";
        public static final String ROLE_LEVEL = "role_level";
        public static final String VIP_LEVEL = "vip_level";
        public static final String SERVER_ID = "server_id";
        public static final String SERVER_NAME = "server_name";
    }

    public class PRODUCT {
        public static final String CP_PRODUCT_ID = "cp_pid";
        public static final String GOOGLE_PRODUCT_ID = "ga_pid";
        public static final String PRICE = "price";
    }

    /**
     * Values here are upper-case event names rather than field keys, unlike the other groups.
     */
    public class UpData {
        public final static String START = "START";
        public final static String ENTER = "ENTER";
        public final static String ROLE = "ROLE";
        public final static String ROLEUPDATE = "ROLEUPDATE";
        public final static String GAME = "GAME";
        public final static String CONSUME = "CONSUME";
        public final static String PAYFAIL = "PAYFAIL";
    }


}
