/*
 * Collects the page tags that LoginFragment.showFragment accepts, one private static field per
 * page. The string values have to match the switch cases there exactly, because an unknown tag
 * makes the login dialog dismiss itself instead of showing a page.
 */
package com.jaltano.sdk.overseas.login.manager;

public final class LoginPageNames {
    private static String autoLoginPage = "autoLogin";
    private static String selectUserPage = "selectUser";
    private static String selectLoginPage = "selectLogin";
    private static String moreLoginPage = "moreLogin";
    private static String telVerifyNumPage = "telVerifyNum";
    private static String loginPage = "login";
    private static String signUpPromptPage = "signUpPrompt";
    private static String floatWidgetPage = "float_widget";
    private static String privacyProtocolPage = "privacyProtocol";
    private static String protocolViewPage = "protocolView";
    private static String bindEmailPage = "bindEmail";
    private static String userProtocolPage = "userProtocol";
    private static String forgetPwdPage = "forgetPwd";
    private static String gameSpiritPage = "gameSpirit";
    private static String bindAccountPage = "bindAccount";
}
