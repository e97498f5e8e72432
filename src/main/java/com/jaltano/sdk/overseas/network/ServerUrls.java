/*
 * Holds the server base addresses and the endpoint URLs built from them by plain string
 * concatenation.
 */
package com.jaltano.sdk.overseas.network;

public final class ServerUrls {

    /**
     * This field is not final, so it can be reassigned at run time. ApiUrls copies it when that
     * class is first initialized, so a change made after any ApiUrls field has been read does not
     * reach those URLs.
     */
    public static String baseUrl = "https://api.example";

    public static String statsUrl = "https://stats.example";


    public static final class ApiUrls {

        public static final String initUrl = baseUrl + "/api/init";
        public static final String quickRegUrl = baseUrl + "/account/quickReg";
        public static final String userRegUrl = baseUrl + "/account/userReg";
        public static final String authorizeUrl = baseUrl + "/account/authorize";
        public static final String sendMessageUrl = baseUrl + "/account/sendMessage";
        public static final String sendMailUrl = baseUrl + "/account/sendMail";
        public static final String mailChgPwdUrl = baseUrl + "/account/mailChgPwd";
        public static final String phoneChgPwdUrl = baseUrl + "/account/phoneChgPwd";
        public static final String userChgPwdUrl = baseUrl + "/account/userChgPwd";
        public static final String opBindUrl = baseUrl + "/account/opBind";
        public static final String accountInfoUrl = baseUrl + "/account/info";
        public static final String swUrl = baseUrl + "/api/sw";
        public static final String currencyUrl = baseUrl + "/api/getCurrency";
        public static final String requestUrl = baseUrl + "/api/request";

        public static final String agreementUrl = baseUrl + "/index/agreement";
        public static final String privacyUrl = baseUrl + "/index/privacy";
        public static final String serviceUrl = baseUrl + "/index/service";//客服链接

        public static final String webAppUrl = statsUrl + "/webapp";
        public static final String bindThirdAccountUrl = baseUrl + "/account/bindThirdAccount";//绑定第三方账号

        public static final String responseUrl104 = baseUrl + "/api/response/104";


        private static String avatar;
        private static String avatarLocalData;
    }


}
