/*
 * Groups the tracking data for login, registration, role and purchase events into one object. All
 * four parts are created along with it, so none of login, register, role or buy starts out null.
 * The nested types are inner classes tied to an AnalyticsInfo instance, and
 * AnalyticsInfo.LoginInfo is a separate type from the top-level entity LoginInfo.
 */
package com.jaltano.sdk.overseas.entity;

public class AnalyticsInfo {

    public class LoginInfo {
        public String   type = "";
        public String   uid = "";
        public String   userName = "";
    }

    public class RegisterInfo {
        /**
         * type starts at 1 and isSuccess at false until the caller sets them.
         */
        public int      type = 1;
        public boolean  isSuccess = false;
    }

    public class RoleInfo {
        public String   sid = "";           // 服务器ID
        public String   serverName = "";    // 服务器名称
        public String   roleID = "";        // 角色ID
        public String   roleName = "";      // 角色名称
        public String   roleLevel = "";     // 角色等级
        public String   roleCtime = "";     // 创建时间
        public String   vipLevel = "";      // VIP等级
        public String   remainCoin = "";    // 角色余额钻石
        public String   party = "";         // 角色的帮派信息（可选）
    }

    public class BuyInfo {
        public String   currency = "";      // 货币类型
        public String   productName = "";   // 商品名称
        public String   productID = "";     // 商品ID
        public String   buyPlatform = "";   // 购买平台
        public boolean  isSuccess = false;  // 是否购买成功
        public String   amount = "";        // 交易金额
    }

    public LoginInfo    login = new LoginInfo();
    public RegisterInfo register = new RegisterInfo();
    public RoleInfo     role = new RoleInfo();
    public BuyInfo      buy = new BuyInfo();

}
