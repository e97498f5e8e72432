/*
 * Holds private string keys naming account sub-pages: change password, bind email or phone, and
 * unbind email or phone. The only constructor is private and does not use its argument, so the
 * class is not instantiated from outside.
 */
package com.jaltano.sdk.overseas.floatwidget.view;

public final class AccountPageKeys {
    private FloatWidgetFragment.FloatPageKeys pageKeys;

    private AccountPageKeys(FloatWidgetFragment.FloatPageKeys pageKeys) {
    }

    /**
     * 修改密码页面
     */
    private static String changePwdKey = "changePwd";
    /**
     * 绑定邮箱页面
     */
    private static String bindEmailKey = "bindEmail";
    /**
     * 绑定手机号页面
     */
    private static String bindPhoneKey = "bindPhone";
    /**
     * 解绑邮箱页面
     */
    private static String unBindEmailKey = "unBindEmail";
    /**
     * 解绑手机号页面
     */
    private static String unBindPhoneKey = "unBindPhone";
}
