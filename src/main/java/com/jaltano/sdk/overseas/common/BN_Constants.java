/*
 * Integer result codes and JSON key names the SDK uses, grouped by area: initialisation, user
 * account actions, purchases and server replies. Codes are unique only inside their own group. In
 * Server, for example, CODE_OK, SUCCESS, OPEN_SW, BIND_EMAIL_SUCCESS and RESET_PASSWORD_SUCCESS
 * are all 1, so a value has meaning only next to the constant it is compared with.
 */
package com.jaltano.sdk.overseas.common;

public class BN_Constants {

    public static final class Init {
        /**
         * Init codes take 0x40 to 0x43 (64 to 67), a range no User or Buy constant uses, so they
         * never collide with those codes.
         */
        public static final int INIT_OK = 0x40;
        public static final int INIT_FAIL = 0x41;

        public static final int PERMISSION_SUCCESS = 0x42;
        public static final int PERMISSION_FAIL = 0x43;

    }

    public static final class User {

        /**
         * Key under which MyCommon.jsonMsg stores its message text. Buy.MSG and Server.MSG hold
         * the same string.
         */
        public static final String MSG = "msg";
        public static final int LOGIN_SUCCESS = 0;
        public static final int LOGIN_FAIL = 1;
        public static final int LOGIN_CANCEL = 2;
        public static final int SWITCH_ACCOUNT = 5;
        public static final int LOGOUT = 6;
        public static final int LOGIN_RSP_SUCCESS = 7;
        public static final int LOGIN_RSP_FAIL = 8;
        public static final int IS_BIND_EMAIL = 9;
        /**
         * These are hex literals: 0x10, 0x11 and 0x12 are 16, 17 and 18. Values 10 to 15 are
         * unused in this class.
         */
        public static final int NO_BIND_EMAIL = 0x10;
        public static final int SHARE_SUCCESS = 0x11;
        public static final int SHARE_FAIL = 0x12;
        public static final int QUIT_GAME = 0x1B;       // 退出游戏代码
        public static final int NO_QUIT_VIEW = 0x1C; // 没有自定义退出界面

        public static final int LOGOUT_SUCCESS = 0x15;
        public static final int LOGOUT_FAIL = 0x16;

        public static final int BIND_SUCCESS = 0x1E;
        public static final int BIND_FAIL = 0x1F;
    }

    public static final class Buy {
        public static final int BUY_SUCCESS = 0x20;
        public static final int BUY_FAIL = 0x21;
        public static final int BUY_CANCEL = 0x22;
        public static final int BUY_UNKNOWN = 0x25;

        /**
         * The purchase switch codes 0x30 and 0x31 (48 and 49) differ from Server.OPEN_SW and
         * Server.CLOSE_SW (1 and 0), so the two pairs are not interchangeable.
         */
        public static final int OPEN_SW = 0x30; //开关
        public static final int CLOSE_SW = 0x31;

        public static final String MSG = "msg";
        public static final String ORDER = "order";
        public static final String PAY_TYPE = "type";
    }

    public class Server {
        public static final String CONTENT = "content"; //运营消息体
        public static final String MSG = "msg";
        public static final String RET_CODE = "ret";

        public static final int CODE_OK = 1;
        public static final int CODE_FAIL = 0;

        public static final int OPEN_SW = 1;
        public static final int CLOSE_SW = 0;

        /**
         * Four distinct values from 0 to 3. ENTER_GAME shares 0 with CODE_FAIL, FAIL and CLOSE_SW
         * in this same class.
         */
        public static final int ENTER_GAME = 0;
        public static final int BULLETIN = 1;
        public static final int UPDATE_GAME = 2;
        public static final int SWITCH_CHANNELS = 3;

        public static final int SUCCESS = 1;
        public static final int FAIL = 0;

        public static final String SWITCH = "switch"; //开关字段
        public static final String YH_NOTIFY_URL = "notifyUrl"; // 购买成功时返回的异步请求的地址的key名称
        public final static String ORDER_ID = "orderId"; // 购买返回支付通知的订单的key名称
        public final static String SIGN = "sign"; // sign的key名称

        public static final String Rate = "exchangeRate"; // 货币支持字段

        public static final int BIND_EMAIL_FAIL = 0;   //绑定邮箱失败
        public static final int BIND_EMAIL_SUCCESS = 1;  //绑定邮箱成功

        public static final int RESET_PASSWORD_SUCCESS = 1; //重置密码成功
        public static final int RESET_PASSWORD_FAIL = 0; //重置密码失败
    }

}
