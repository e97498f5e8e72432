/*
 * Holds the names of UI resources as string constants, one nested class per resource type: string,
 * drawable, id, layout, style, color and anim, the same type names a generated Android R class
 * uses. Each constant's value is spelled exactly like its field name, so callers get a name rather
 * than a numeric id and must resolve it together with the type given by the enclosing class. The
 * same name can occur in more than one nested class and then refers to a different resource in
 * each. There is no state, no method and no required call order. Every field is a compile-time
 * constant.
 */
package com.jaltano.sdk.overseas.view.res;

/**
 * 资源文件
 * 
 */
public final class UI {

    /**
     * Names of string resources, covering button captions, prompts, status messages and error
     * messages for login, binding, download, permission, purchase and privacy screens. A constant
     * here only supplies a name. A lookup by that name finds something only if a string resource
     * with exactly that spelling exists.
     */
    public static final class string {
        /**
         * Each field here is a public static final String initialised from a literal, so by Java's
         * rules it is a constant expression. It is copied into every class that reads it when that
         * class is compiled, which means code compiled against an older value keeps the old text
         * until it is rebuilt. It is also why these fields can be used as switch case labels. The
         * value, not the field name, is what a resource lookup uses. Renaming a value breaks the
         * lookup even though everything still compiles.
         */
        public static final String bn_os_flip_show_or_hide = "bn_os_flip_show_or_hide";

        /**
         * The names in this class follow no single ordering. This entry and those after it are not
         * grouped by screen, so search by name rather than by position.
         */
        public final static String bn_os_auto_login_in = "bn_os_auto_login_in";

        public final static String bn_os_resend = "bn_os_resend";

        public final static String bn_os_reacquire = "bn_os_reacquire";

        public final static String bn_os_user_name_is_null = "bn_os_user_name_is_null";

        public final static String bn_os_is_bind_third_account = "bn_os_is_bind_third_account";

        public final static String bn_os_tv_game_update = "bn_os_tv_game_update";

        public final static String bn_os_tv_update_prompt_text = "bn_os_tv_update_prompt_text";

        public final static String bn_os_tv_bulletin_title_text = "bn_os_tv_bulletin_title_text";

        public final static String bn_os_tv_update_bulletin_text = "bn_os_tv_update_bulletin_text";

        /**
         * Entries from here through bn_os_btn_second_resend share the bn_os_btn_ prefix. Several
         * names with that prefix also appear in the drawable or id class: bn_os_btn_back,
         * bn_os_btn_login, bn_os_btn_logout and bn_os_btn_ok. Only the enclosing class tells which
         * resource type such a name refers to.
         */
        public final static String bn_os_btn_account = "bn_os_btn_account";

        /**
         * The same value is declared in string, drawable and id. Three constants,
         * UI.string.bn_os_btn_back, UI.drawable.bn_os_btn_back and UI.id.bn_os_btn_back, are equal
         * as strings yet refer to a caption, an image and a view. Changing any one value leaves
         * the other two unchanged.
         */
        public final static String bn_os_btn_back = "bn_os_btn_back";

        public final static String bn_os_btn_cancel = "bn_os_btn_cancel";

        public final static String bn_os_btn_download = "bn_os_btn_download";

        public final static String bn_os_btn_forum = "bn_os_btn_forum";

        public final static String bn_os_btn_help = "bn_os_btn_help";

        public final static String bn_os_btn_hide = "bn_os_btn_hide";

        public final static String bn_os_btn_gift = "bn_os_btn_gift";

        public final static String bn_os_btn_os = "bn_os_btn_os";

        public final static String bn_os_btn_yes = "bn_os_btn_yes";

        public final static String bn_os_btn_no = "bn_os_btn_no";

        public final static String bn_os_btn_sign_up = "bn_os_btn_sign_up";

        public final static String bn_os_btn_second_resend = "bn_os_btn_second_resend";

        /**
         * The login and logout result names come as a fail pair and a success pair.
         * bn_os_login_error, bn_os_login_in and bn_os_login_cancel appear further down as separate
         * names, so a new login outcome needs its own constant rather than reuse of these.
         */
        public final static String bn_os_login_fail = "bn_os_login_fail";

        public final static String bn_os_logout_fail = "bn_os_logout_fail";

        public final static String bn_os_login_success = "bn_os_login_success";

        public final static String bn_os_logout_success = "bn_os_logout_success";

        /**
         * The input-prompt names for password, repeated password and area code sit here, while
         * other input prompts (email, user or email, current and new password) are declared much
         * later in the class.
         */
        public final static String bn_os_input_again_pwd = "bn_os_input_again_pwd";

        public final static String bn_os_input_pwd = "bn_os_input_pwd";

        public final static String bn_os_input_area_code = "bn_os_input_area_code";

        public final static String bn_os_get_sd_card_fail = "bn_os_get_sd_card_fail";

        /**
         * bn_os_tv_download_in and the download names after it describe download states. Their tv_
         * prefix is not shared by the download_finish, pause and error names that follow, so the
         * prefix does not mark a group.
         */
        public final static String bn_os_tv_download_in = "bn_os_tv_download_in";

        public final static String bn_os_tv_is_bind = "bn_os_tv_is_bind";

        public final static String bn_os_tv_no_bind = "bn_os_tv_no_bind";

        public final static String bn_os_download_finish = "bn_os_download_finish";

        public final static String bn_os_download_canel = "bn_os_download_canel";

        public final static String bn_os_download_pause = "bn_os_download_pause";

        public final static String bn_os_download_error = "bn_os_download_error";

        public final static String bn_os_login_error = "bn_os_login_error";

        public final static String bn_os_login_type_error = "bn_os_login_type_error";

        public final static String bn_os_login_type_not_support = "bn_os_login_type_not_support";

        public final static String bn_os_btn_logout = "bn_os_btn_logout";

        public final static String bn_os_select_user_error = "bn_os_select_user_error";

        public final static String bn_os_request_fail = "bn_os_request_fail";

        public final static String bn_os_network_request_error = "bn_os_network_request_error";

        /**
         * These three names, with bn_os_input_curr_pwd and bn_os_input_new_pwd declared later, are
         * the password-change messages. bn_os_change_pwd, bn_os_chg_pwd_logout and
         * bn_os_open_chg_pwd_error use two different abbreviations for the same word, so searching
         * for one abbreviation misses the others.
         */
        public final static String bn_os_current_old_pwd = "bn_os_current_old_pwd";

        public final static String bn_os_new_and_old_pwd = "bn_os_new_and_old_pwd";

        public final static String bn_os_pwd_inconsistent = "bn_os_pwd_inconsistent";

        public final static String bn_os_modify_success = "bn_os_modify_success";

        public final static String bn_os_modify_fail = "bn_os_modify_fail";

        public final static String bn_os_modify_in = "bn_os_modify_in";

        /**
         * bn_os_get_email_code, bn_os_input_email_or_phone and bn_os_input_email_code name prompts
         * for the code-sending flow. Related status names such as bn_os_sending_in,
         * bn_os_mail_send_fail and bn_os_mail_send_success appear far below.
         */
        public final static String bn_os_get_email_code = "bn_os_get_email_code";

        public final static String bn_os_input_email_or_phone = "bn_os_input_email_or_phone";

        public final static String bn_os_input_email_code = "bn_os_input_email_code";

        public final static String bn_os_save_photo_text = "bn_os_save_photo_text";

        public final static String bn_os_user_center = "bn_os_user_center";

        public final static String bn_os_btn_ok = "bn_os_btn_ok";

        /**
         * Permission-failure text is split across seven names: bn_os_permission_fail on its own,
         * then a title, text and button-text set without a suffix, and a second set carrying _2.
         * The two sets differ only by that suffix. Code that picks a set by appending _2 must keep
         * the three base names identical apart from it.
         */
        public final static String bn_os_permission_fail = "bn_os_permission_fail";

        public final static String bn_os_permission_fail_text = "bn_os_permission_fail_text";

        public final static String bn_os_permission_fail_btn_text = "bn_os_permission_fail_btn_text";

        public final static String bn_os_permission_fail_title = "bn_os_permission_fail_title";

        public final static String bn_os_permission_fail_btn_text_2 = "bn_os_permission_fail_btn_text_2";

        public final static String bn_os_permission_fail_text_2 = "bn_os_permission_fail_text_2";

        public final static String bn_os_permission_fail_title_2 = "bn_os_permission_fail_title_2";

        /**
         * Binding prompts: bn_os_bind_email_prompt here and bn_os_bind_email_prompt_text near the
         * end of the class differ only by a trailing _text. They are separate resources, so check
         * which one a screen expects before editing either.
         */
        public final static String bn_os_bind_email_prompt = "bn_os_bind_email_prompt";

        public final static String bn_os_un_bind_phone_prompt = "bn_os_un_bind_phone_prompt";

        public final static String bn_os_un_bind_email_prompt = "bn_os_un_bind_email_prompt";

        /**
         * bn_os_bind_text names one generic binding label. The email and phone bind and unbind
         * names below are separate constants, one for each combination of target and bound state.
         */
        public final static String bn_os_bind_text = "bn_os_bind_text";

        //未绑定绑定邮箱
        public final static String bn_os_bind_email = "bn_os_bind_email";
        //未绑定绑定手机号
        public final static String bn_os_bind_phone = "bn_os_bind_phone";

        //已绑定绑定邮箱
        public final static String bn_os_un_bind_email = "bn_os_un_bind_email";
        //已绑定绑定手机号
        public final static String bn_os_un_bind_phone = "bn_os_un_bind_phone";

        //解绑\绑定失败
        public final static String bn_os_bind_fail = "bn_os_bind_fail";
        /**
         * Paired with bn_os_bind_fail just above. The un_ infix is the only difference between the
         * bind and unbind forms of each message name here.
         */
        public final static String bn_os_un_bind_fail = "bn_os_un_bind_fail";
        //解绑\绑定成功
        public final static String bn_os_bind_success = "bn_os_bind_success";
        /**
         * Completes the same bind and unbind pattern for success, giving four result names:
         * bind_fail, un_bind_fail, bind_success and un_bind_success.
         */
        public final static String bn_os_un_bind_success = "bn_os_un_bind_success";

        //开始游戏
        public final static String bn_os_start_game = "bn_os_start_game";

        /**
         * bn_os_server_exception, bn_os_server_timeout, bn_os_request_fail and
         * bn_os_network_request_error are distinct names for network-side failures. They are
         * spread through the class rather than grouped.
         */
        public final static String bn_os_server_exception = "bn_os_server_exception";

        public final static String bn_os_phone_is_null = "bn_os_phone_is_null";

        public final static String bn_os_user_login_text = "bn_os_user_login_text";

        public final static String bn_os_agree_text = "bn_os_agree_text";

        public final static String bn_os_quit_game_text = "bn_os_quit_game_text";

        /**
         * The five login-label names that start here use "phone". The matching drawable and id
         * names use "tel" (bn_os_btn_tel_login, bn_os_layout_tel_view). A name for one resource
         * type therefore cannot be derived from another by swapping the type alone.
         */
        public final static String bn_os_phone_login_text = "bn_os_phone_login_text";

        public final static String bn_os_naver_login_text = "bn_os_naver_login_text";

        public final static String bn_os_google_login_text = "bn_os_google_login_text";

        public final static String bn_os_fb_login_text = "bn_os_fb_login_text";

        public final static String bn_os_email_login_text = "bn_os_email_login_text";

        public final static String bn_os_fast_game_text = "bn_os_fast_game_text";

        public final static String bn_os_user_protocol_text = "bn_os_user_protocol_text";

        public final static String bn_os_forget_pwd_text = "bn_os_forget_pwd_text";

        public final static String bn_os_select_another_account_text = "bn_os_select_another_account_text";

        public final static String bn_os_btn_quit_game_text = "bn_os_btn_quit_game_text";

        public final static String bn_os_continue_game = "bn_os_continue_game";

        public final static String bn_os_user_reg_text = "bn_os_user_reg_text";

        /**
         * bn_os_initialized, bn_os_no_init, bn_os_init_success and bn_os_no_repeat_init name the
         * initialisation messages. They are four separate constants at different places in the
         * class.
         */
        public final static String bn_os_initialized = "bn_os_initialized";

        public final static String bn_os_confirm = "bn_os_confirm";

        public final static String bn_os_welcome = "bn_os_welcome";

        /**
         * Prompt for the user-name or email field. Its counterpart id bn_os_etx_user_name is in
         * the id class under a different name, so the string and the view are matched by whoever
         * uses them, not by spelling.
         */
        public final static String bn_os_input_user_or_email_text = "bn_os_input_user_or_email_text";

        public final static String bn_os_pass_text = "bn_os_pass_text";

        public final static String bn_os_btn_login = "bn_os_btn_login";

        public final static String bn_os_no_init = "bn_os_no_init";

        public final static String bn_os_input_email = "bn_os_input_email";

        public final static String bn_os_email_is_null = "bn_os_email_is_null";

        public final static String bn_os_email_format_error = "bn_os_email_format_error";

        public final static String bn_os_code_is_null = "bn_os_code_is_null";

        public final static String bn_os_pwd_is_null = "bn_os_pwd_is_null";

        public final static String bn_os_area_code_is_null = "bn_os_area_code_is_null";

        public final static String bn_os_input_curr_pwd = "bn_os_input_curr_pwd";

        public final static String bn_os_missing_parameter = "bn_os_missing_parameter";

        public final static String bn_os_input_new_pwd = "bn_os_input_new_pwd";

        public final static String bn_os_sign_up_in = "bn_os_sign_up_in";

        public final static String bn_os_user_info_error = "bn_os_user_info_error";

        public final static String bn_os_get_sign_up_info_fail = "bn_os_get_sign_up_info_fail";

        public final static String bn_os_no_network = "bn_os_no_network";

        public final static String bn_os_open_setting = "bn_os_open_setting";

        public final static String bn_os_server_timeout = "bn_os_server_timeout";

        public final static String bn_os_select_login_method = "bn_os_select_login_method";

        public final static String bn_os_select_binding_method = "bn_os_select_binding_method";

        public final static String bn_os_login_in = "bn_os_login_in";

        /**
         * bn_os_sign_up_parsing, bn_os_sign_up_success, bn_os_sign_up_error, bn_os_sign_up_in and
         * bn_os_get_sign_up_info_fail name the sign-up states. bn_os_fast_sign_up_in, near the
         * end, is a separate name for the quick variant.
         */
        public final static String bn_os_sign_up_parsing = "bn_os_sign_up_parsing";

        public final static String bn_os_sign_up_success = "bn_os_sign_up_success";

        public final static String bn_os_data_parsing_error = "bn_os_data_parsing_error";

        public final static String bn_os_sign_up_error = "bn_os_sign_up_error";

        public final static String bn_os_mail_send_fail = "bn_os_mail_send_fail";

        public final static String bn_os_mail_send_success = "bn_os_mail_send_success";

        public final static String bn_os_get_download_file_error = "bn_os_get_download_file_error";

        public final static String bn_os_open_apk_error = "bn_os_open_apk_error";

        public final static String bn_os_photo_not_exist = "bn_os_photo_not_exist";

        public final static String bn_os_sending_in = "bn_os_sending_in";

        public final static String bn_os_del_apk_success = "bn_os_del_apk_success";

        public final static String bn_os_del_apk_fail = "bn_os_del_apk_fail";

        public final static String bn_os_change_pwd = "bn_os_change_pwd";

        /**
         * The bn_os_sw_ names correspond to ids that insert tv_ (bn_os_tv_sw_role_name,
         * bn_os_tv_sw_server_name). The password one differs further: string bn_os_sw_pwd against
         * id bn_os_tv_sw_user_pwd.
         */
        public final static String bn_os_sw_none = "bn_os_sw_none";

        public final static String bn_os_sw_role_name = "bn_os_sw_role_name";

        public final static String bn_os_sw_server_name = "bn_os_sw_server_name";

        public final static String bn_os_sw_pwd = "bn_os_sw_pwd";

        public final static String bn_os_user_vf_success = "bn_os_user_vf_success";

        public final static String bn_os_user_vf_fail = "bn_os_user_vf_fail";

        public final static String bn_os_thread_download_fail = "bn_os_thread_download_fail";

        public final static String bn_os_init_success = "bn_os_init_success";

        //ID
        public final static String bn_os_cafe_id = "bn_os_cafe_id";

        /**
         * Purchase-restore dialog message. bn_os_buy_restore_progress and bn_os_buy_no_restore,
         * declared later, are the other restore-related names.
         */
        public final static String bn_os_restore_purchase_dialog_msg = "bn_os_restore_purchase_dialog_msg";

        public final static String bn_os_no_repeat_init = "bn_os_no_repeat_init";

        public final static String bn_os_check_protocol = "bn_os_check_protocol";

        public final static String bn_os_btn_later = "bn_os_btn_later";

        public final static String bn_os_no_download_link = "bn_os_no_download_link";

        public final static String bn_os_page_loading_fail = "bn_os_page_loading_fail";

        public final static String bn_os_web_download_open_browser = "bn_os_web_download_open_browser";

        public final static String bn_os_browser_open_download = "bn_os_browser_open_download";

        public final static String bn_os_payment_exception = "bn_os_payment_exception";

        public final static String bn_os_chg_pwd_logout = "bn_os_chg_pwd_logout";

        public final static String bn_os_open_chg_pwd_error = "bn_os_open_chg_pwd_error";

        public final static String bn_os_no_prompt = "bn_os_no_prompt";

        /**
         * One of two names in this class that start with bn_ but not bn_os_; the other is
         * bn_google_web_client_id. A search or filter on the bn_os_ prefix skips both.
         */
        public final static String bn_af_dev_key = "bn_af_dev_key";

        /**
         * Privacy prompt text is split across five names numbered _1 to _5. Code that builds these
         * names from an index has to stay within 1 to 5, because no _0 or _6 constant exists here.
         */
        public final static String bn_os_privacy_prompt_text_1 = "bn_os_privacy_prompt_text_1";

        public final static String bn_os_privacy_prompt_text_2 = "bn_os_privacy_prompt_text_2";

        public final static String bn_os_privacy_prompt_text_3 = "bn_os_privacy_prompt_text_3";

        public final static String bn_os_privacy_prompt_text_4 = "bn_os_privacy_prompt_text_4";

        public final static String bn_os_privacy_prompt_text_5 = "bn_os_privacy_prompt_text_5";

        /**
         * bn_os_refusal_privacy_protocol is declared apart from the numbered prompt set. The id
         * class has the related controls bn_os_btn_refuse, bn_os_btn_privacy_protocol and
         * bn_os_box_privacy_protocol.
         */
        public final static String bn_os_refusal_privacy_protocol = "bn_os_refusal_privacy_protocol";

        /**
         * Like bn_af_dev_key, this name lacks the bn_os_ prefix. The class stores only the name.
         * Whatever value the named string resource carries is defined elsewhere and can be changed
         * without touching this file.
         */
        public final static String bn_google_web_client_id = "bn_google_web_client_id";

        /**
         * Paired in use with the id bn_os_tv_sdk_version, which has the same tail. The string name
         * lacks the tv_ part.
         */
        public final static String bn_os_sdk_verison = "bn_os_sdk_verison";

        /**
         * This and the next constant name client credentials as string resources. Only the names
         * live in this class, so a rotated value changes the resource and not this file.
         */
        public final static String bn_os_naver_login_client_id = "bn_os_naver_login_client_id";

        public final static String bn_os_naver_login_client_secret = "bn_os_naver_login_client_secret";

        /**
         * This constant names a key. The three constants after it share its prefix and name
         * purchase-failure messages, each for one failure case, apart from the longer list of
         * purchase failures that follows.
         */
        public final static String bn_os_one_store_public_key = "bn_os_one_store_public_key";

        public final static String bn_os_one_store_buy_fail_play_store_conn_fail = "bn_os_one_store_buy_fail_play_store_conn_fail";

        public final static String bn_os_one_store_buy_fail_playment_exceptions = "bn_os_one_store_buy_fail_playment_exceptions";

        public final static String bn_os_one_store_buy_fail_need_to_update = "bn_os_one_store_buy_fail_need_to_update";

        /**
         * Ten purchase-failure names run from here to bn_os_google_buy_fail_app_config_error, one
         * per failure case: network, not initialised, order info, unsupported feature, unsupported
         * billing API, already owned, unavailable, store connection, internal and app
         * configuration. Adding a case means adding both a constant and a string resource of the
         * same name.
         */
        public final static String bn_os_google_buy_fail_network_error = "bn_os_google_buy_fail_network_error";

        public final static String bn_os_google_buy_fail_no_init = "bn_os_google_buy_fail_no_init";

        public final static String bn_os_google_buy_fail_get_order_info_error = "bn_os_google_buy_fail_get_order_info_error";

        public final static String bn_os_google_buy_fail_feature_not_supported = "bn_os_google_buy_fail_feature_not_supported";

        public final static String bn_os_google_buy_fail_not_support_billing_api = "bn_os_google_buy_fail_not_support_billing_api";

        public final static String bn_os_google_buy_fail_product_already_owned = "bn_os_google_buy_fail_product_already_owned";

        public final static String bn_os_google_buy_fail_product_unavailable = "bn_os_google_buy_fail_product_unavailable";

        public final static String bn_os_google_buy_fail_play_store_conn_fail = "bn_os_google_buy_fail_play_store_conn_fail";

        public final static String bn_os_google_buy_fail_internal_error = "bn_os_google_buy_fail_internal_error";

        public final static String bn_os_google_buy_fail_app_config_error = "bn_os_google_buy_fail_app_config_error";

        /**
         * Generic purchase-state names (no restore, cancel, fail, progress, success, restore
         * progress). They carry no store-specific prefix, unlike the failure lists just above.
         */
        public final static String bn_os_buy_no_restore = "bn_os_buy_no_restore";

        public final static String bn_os_buy_cancel = "bn_os_buy_cancel";

        public final static String bn_os_buy_fail = "bn_os_buy_fail";

        public final static String bn_os_buy_progress = "bn_os_buy_progress";

        public final static String bn_os_buy_success = "bn_os_buy_success";

        public final static String bn_os_buy_restore_progress = "bn_os_buy_restore_progress";

        /**
         * bn_os_currency names a single string resource. Nothing in this class ties it to any of
         * the purchase names above.
         */
        public final static String bn_os_currency = "bn_os_currency";

        /**
         * From this entry to the end of the class the names run in alphabetical order, from
         * bn_os_auto_login_fail to bn_os_share_text_not_exist, unlike everything above. Insert new
         * names here in sequence to keep that order.
         */
        public final static String bn_os_auto_login_fail = "bn_os_auto_login_fail";

        public final static String bn_os_bind_email_prompt_text = "bn_os_bind_email_prompt_text";

        public final static String bn_os_bind_phone_prompt = "bn_os_bind_phone_prompt";

        /**
         * bn_os_copy_success and bn_os_download_fail keep the alphabetical run.
         * bn_os_download_fail is separate from bn_os_download_error declared earlier, so both
         * names exist as distinct resources.
         */
        public final static String bn_os_copy_success = "bn_os_copy_success";

        public final static String bn_os_download_fail = "bn_os_download_fail";

        public final static String bn_os_fast_sign_up_in = "bn_os_fast_sign_up_in";

        public final static String bn_os_float_widget_hide = "bn_os_float_widget_hide";

        public final static String bn_os_game_account = "bn_os_game_account";

        public final static String bn_os_game_user = "bn_os_game_user";

        public final static String bn_os_is_installed_wechat = "bn_os_is_installed_wechat";

        /**
         * Login-cancel and missing-login-data names. They are distinct from bn_os_login_fail,
         * bn_os_login_error and bn_os_auto_login_fail elsewhere in the class.
         */
        public final static String bn_os_login_cancel = "bn_os_login_cancel";

        public final static String bn_os_login_data_not_exist = "bn_os_login_data_not_exist";

        public final static String bn_os_need_update_app = "bn_os_need_update_app";

        public final static String bn_os_open_bind_account_error = "bn_os_open_bind_account_error";

        public final static String bn_os_open_bind_email_error = "bn_os_open_bind_email_error";

        public final static String bn_os_permission_prompt = "bn_os_permission_prompt";

        public final static String bn_os_select_browser = "bn_os_select_browser";

        /**
         * Send and share results are declared as fail and success pairs in alphabetical order.
         * bn_os_share_text_not_exist closes both the pair list and the class.
         */
        public final static String bn_os_send_fail = "bn_os_send_fail";

        public final static String bn_os_send_success = "bn_os_send_success";

        public final static String bn_os_share_fail = "bn_os_share_fail";

        public final static String bn_os_share_success = "bn_os_share_success";

        public final static String bn_os_share_text_not_exist = "bn_os_share_text_not_exist";

    }

    /**
     * Names of drawable resources: logos, login buttons, backgrounds, icons and floating-window
     * images. Several of these names are also declared in the id class.
     */
    public static final class drawable {

        public final static String bn_os_title_bar_logo = "bn_os_title_bar_logo";

        /**
         * Each login-button drawable has a plain name and a _64 name, seven pairs in all: email,
         * google, fast_reg, user_login, facebook, naver and tel. The two names of a pair are not
         * always adjacent; the facebook pair is split by the naver pair, and the tel pair sits at
         * the end of the class.
         */
        public final static String bn_os_btn_email_login = "bn_os_btn_email_login";

        public final static String bn_os_btn_email_login_64 = "bn_os_btn_email_login_64";

        public final static String bn_os_btn_google_login = "bn_os_btn_google_login";

        public final static String bn_os_btn_google_login_64 = "bn_os_btn_google_login_64";

        public final static String bn_os_btn_fast_reg = "bn_os_btn_fast_reg";

        public final static String bn_os_btn_fast_reg_64 = "bn_os_btn_fast_reg_64";

        public final static String bn_os_btn_user_login = "bn_os_btn_user_login";

        public final static String bn_os_btn_user_login_64 = "bn_os_btn_user_login_64";

        public final static String bn_os_btn_facebook_login = "bn_os_btn_facebook_login";

        public final static String bn_os_btn_naver_login = "bn_os_btn_naver_login";

        public final static String bn_os_btn_naver_login_64 = "bn_os_btn_naver_login_64";

        public final static String bn_os_btn_facebook_login_64 = "bn_os_btn_facebook_login_64";

        /**
         * Three gray background names for an edit-text layout, a button and a layout.
         * bn_os_gray_background, further down, is a separate fourth name.
         */
        public final static String bn_os_layout_etx_gray = "bn_os_layout_etx_gray";

        public final static String bn_os_button_gray = "bn_os_button_gray";

        public final static String bn_os_layout_gray = "bn_os_layout_gray";

        public final static String bn_os_btn_del_icon = "bn_os_btn_del_icon";

        public final static String bn_os_btn_unfold_icon = "bn_os_btn_unfold_icon";

        /**
         * The tel icon exists in two forms, plain and _2. The email icon has only one, so code
         * choosing a _2 variant by type would find none for email.
         */
        public final static String bn_os_select_tel_icon = "bn_os_select_tel_icon";

        public final static String bn_os_select_tel_icon_2 = "bn_os_select_tel_icon_2";

        public final static String bn_os_select_email_icon = "bn_os_select_email_icon";

        /**
         * The same name is declared in the id class. The drawable and the view id are separate
         * resources that happen to share a spelling.
         */
        public final static String bn_os_activity_container = "bn_os_activity_container";

        /**
         * Left and right floating-logo names differ only by their suffix. The right name is the
         * left one with left replaced by right.
         */
        public final static String bn_os_float_logo_left = "bn_os_float_logo_left";

        public final static String bn_os_float_logo_right = "bn_os_float_logo_right";

        /**
         * The hide prompt uses a background plus numbered frames. The prompt frames are _01 and
         * _02 and the gif frames are _01 to _03, all with two-digit, zero-padded numbers, so an
         * index must be formatted with a leading zero to match.
         */
        public final static String bn_os_float_hide_prompt_bg = "bn_os_float_hide_prompt_bg";

        public final static String bn_os_float_hide_prompt_01 = "bn_os_float_hide_prompt_01";

        public final static String bn_os_float_hide_prompt_02 = "bn_os_float_hide_prompt_02";

        public final static String bn_os_float_hide_gif_01 = "bn_os_float_hide_gif_01";

        public final static String bn_os_float_hide_gif_02 = "bn_os_float_hide_gif_02";

        public final static String bn_os_float_hide_gif_03 = "bn_os_float_hide_gif_03";

        /**
         * Floating-window background and field icons (user, pass, change password, email, code).
         * bn_os_floatwindow_bg joins floatwindow as one word, while the other names here spell
         * float as a separate part.
         */
        public final static String bn_os_floatwindow_bg = "bn_os_floatwindow_bg";

        public final static String bn_os_float_user_icon = "bn_os_float_user_icon";

        public final static String bn_os_float_pass_icon = "bn_os_float_pass_icon";

        public final static String bn_os_float_change_pwd_icon = "bn_os_float_change_pwd_icon";

        public final static String bn_os_float_email_icon = "bn_os_float_email_icon";

        public final static String bn_os_float_code_icon = "bn_os_float_code_icon";

        public final static String bn_os_gray_background = "bn_os_gray_background";

        public final static String bn_os_verify_icon = "bn_os_verify_icon";

        //活动图标
        public final static String bn_os_n_activity_icon = "bn_os_n_activity_icon";
        /**
         * Icon pairs from here on use n_ and s_ as a prefix after bn_os_, so each pair differs by
         * one letter: activity, forum, user center, gift and customer service each have both
         * forms.
         */
        public final static String bn_os_s_activity_icon = "bn_os_s_activity_icon";

        //论坛图标
        public final static String bn_os_n_forum_icon = "bn_os_n_forum_icon";
        public final static String bn_os_s_forum_icon = "bn_os_s_forum_icon";

        //用户中心图标
        public final static String bn_os_n_user_center_icon = "bn_os_n_user_center_icon";
        public final static String bn_os_s_user_center_icon = "bn_os_s_user_center_icon";

        //礼包图标
        public final static String bn_os_n_gift_icon = "bn_os_n_gift_icon";
        public final static String bn_os_s_gift_icon = "bn_os_s_gift_icon";

        //客服图标
        public final static String bn_os_n_customer_service_icon = "bn_os_n_customer_service_icon";
        public final static String bn_os_s_customer_service_icon = "bn_os_s_customer_service_icon";

        //勾选图标
        public final static String bn_os_n_checkbox_user_icon = "bn_os_n_checkbox_user_icon";
        /**
         * The checkbox icons add a _2 form to both the n_ and the s_ side, giving four names in
         * total.
         */
        public final static String bn_os_n_checkbox_user_icon_2 = "bn_os_n_checkbox_user_icon_2";

        //未勾选图标
        public final static String bn_os_s_checkbox_user_icon = "bn_os_s_checkbox_user_icon";
        public final static String bn_os_s_checkbox_user_icon_2 = "bn_os_s_checkbox_user_icon_2";

        //点击效果
        public final static String bn_os_list_item_click = "bn_os_list_item_click";

        /**
         * bn_os_btn_back, bn_os_btn_close and bn_os_btn_refresh are also ids in the id class.
         * bn_os_btn_more has no id counterpart of the same name.
         */
        public final static String bn_os_btn_back = "bn_os_btn_back";

        public final static String bn_os_btn_close = "bn_os_btn_close";

        public final static String bn_os_btn_refresh = "bn_os_btn_refresh";

        public final static String bn_os_btn_more = "bn_os_btn_more";

        /**
         * White variants exist only for back and close. Refresh and more have no _white name.
         */
        public final static String bn_os_btn_back_white = "bn_os_btn_back_white";

        public final static String bn_os_btn_close_white = "bn_os_btn_close_white";

        public final static String bn_os_btn_tel_login = "bn_os_btn_tel_login";

        public final static String bn_os_btn_tel_login_64 = "bn_os_btn_tel_login_64";

        public final static String bn_os_button_blue = "bn_os_button_blue";

    }

    /**
     * Names of view ids. Several duplicate names from the string or drawable class, so an id
     * constant must be resolved as an id, not as the type of its namesake.
     */
    public static final class id {

        public final static String bn_os_float_widget = "bn_os_float_widget";

        /**
         * The tv_ names from here refer to text views. The four sw_ ids correspond to the
         * bn_os_sw_ strings, except that the password one is spelled user_pwd here.
         */
        public final static String bn_os_tv_time = "bn_os_tv_time";

        public final static String bn_os_tv_sw_role_name = "bn_os_tv_sw_role_name";

        public final static String bn_os_tv_sw_server_name = "bn_os_tv_sw_server_name";

        public final static String bn_os_tv_sw_user_pwd = "bn_os_tv_sw_user_pwd";

        /**
         * The etx_ names refer to edit fields (code, confirm, email, new and old password, phone
         * number). bn_os_etx_user_name and bn_os_etx_user_pass appear later and use pass where the
         * password-change fields also use pass.
         */
        public static final String bn_os_etx_code = "bn_os_etx_code";

        public static final String bn_os_etx_confirm_pass = "bn_os_etx_confirm_pass";

        public static final String bn_os_etx_email = "bn_os_etx_email";

        public static final String bn_os_etx_new_pass = "bn_os_etx_new_pass";

        public static final String bn_os_etx_old_pass = "bn_os_etx_old_pass";

        public static final String bn_os_etx_tel_num = "bn_os_etx_tel_num";

        /**
         * bn_os_layout_fragment, bn_os_frameLayout and bn_os_frame_layout_float_content are three
         * distinct container names. bn_os_frameLayout uses mixed case, and its value keeps that
         * case.
         */
        public static final String bn_os_layout_fragment = "bn_os_layout_fragment";

        public static final String bn_os_btn_continue = "bn_os_btn_continue";

        public static final String bn_os_tv_quit_text = "bn_os_tv_quit_text";

        public static final String bn_os_tv_text = "bn_os_tv_text";

        public static final String bn_os_tv_user_name = "bn_os_tv_user_name";

        public static final String bn_os_gv_login_list = "bn_os_gv_login_list";

        public static final String bn_os_tv_tel_area_code = "bn_os_tv_tel_area_code";

        public static final String bn_os_tv_tel_num = "bn_os_tv_tel_num";

        public static final String bn_os_tv_game_user_title = "bn_os_tv_game_user_title";

        public static final String bn_os_tv_title = "bn_os_tv_title";

        public static final String bn_os_view_line = "bn_os_view_line";

        public static final String bn_os_iv_login_type = "bn_os_iv_login_type";

        public static final String bn_os_iv_quit_img = "bn_os_iv_quit_img";

        public static final String bn_os_tv_phone_text = "bn_os_tv_phone_text";

        public static final String bn_os_btn_other_login = "bn_os_btn_other_login";

        public static final String bn_os_btn_forgetpwd = "bn_os_btn_forgetpwd";

        /**
         * The google login button has a plain id and a _square id. The _square id refers to a
         * separate view, not a style of the first.
         */
        public static final String bn_os_btn_google_login = "bn_os_btn_google_login";

        public static final String bn_os_btn_google_login_square = "bn_os_btn_google_login_square";

        public static final String bn_os_btn_fb_login = "bn_os_btn_fb_login";

        public static final String bn_os_btn_select_user = "bn_os_btn_select_user";

        public static final String bn_os_btn_user_unfold = "bn_os_btn_user_unfold";

        public static final String bn_os_btn_user_protocol = "bn_os_btn_user_protocol";

        public static final String bn_os_frameLayout = "bn_os_frameLayout";

        public static final String bn_os_btn_del_user = "bn_os_btn_del_user";

        public static final String bn_os_tv_password = "bn_os_tv_password";

        public static final String bn_os_layout_view = "bn_os_layout_view";

        public static final String bn_os_btn_user_reg = "bn_os_btn_user_reg";

        public static final String bn_os_tv_send_text = "bn_os_tv_send_text";

        public static final String bn_os_etx_user_name = "bn_os_etx_user_name";

        public static final String bn_os_etx_user_pass = "bn_os_etx_user_pass";

        public static final String bn_os_btn_next = "bn_os_btn_next";

        public static final String bn_os_show_google_login_layout = "bn_os_show_google_login_layout";

        public static final String bn_os_layout_phone = "bn_os_layout_phone";

        public static final String bn_os_btn_back = "bn_os_btn_back";

        public static final String bn_os_btn_send_code = "bn_os_btn_send_code";

        public static final String bn_os_tv_email_text = "bn_os_tv_email_text";

        /**
         * Mixed-case names such as bn_os_viewPager_login_fragment keep their capitals in the
         * value. Any name-based lookup must match that case exactly.
         */
        public static final String bn_os_viewPager_login_fragment = "bn_os_viewPager_login_fragment";

        public static final String bn_os_btn_quit = "bn_os_btn_quit";

        public static final String bn_os_next_text = "bn_os_next_text";

        public static final String bn_os_tv_web_title = "bn_os_tv_web_title";

        public static final String bn_os_layout_resumption_purchase = "bn_os_layout_resumption_purchase";

        public static final String bn_os_frame_layout_float_content = "bn_os_frame_layout_float_content"; //悬浮窗布局父类

        public static final String bn_os_btn_logout = "bn_os_btn_logout";

        /**
         * bn_os_verify_view shares its stem with the drawable bn_os_verify_icon. The two are
         * independent names.
         */
        public static final String bn_os_verify_view = "bn_os_verify_view";

        public static final String bn_os_small_window_layout = "bn_os_small_window_layout";

        public static final String bn_os_layout_float_type = "bn_os_layout_float_type";

        public static final String bn_os_layout_user_info = "bn_os_layout_user_info";

        public static final String bn_os_activity_container = "bn_os_activity_container";//activity容器

        public static final String bn_os_tv_bind_text = "bn_os_tv_bind_text"; //绑定相关操作

        /**
         * The three bind-layout ids match the bind-email and bind-phone names in the string and
         * layout classes by stem only; the layout class uses bn_os_fragment_float_bind_ for the
         * same targets.
         */
        public static final String bn_os_layout_bind_email = "bn_os_layout_bind_email";

        public static final String bn_os_layout_bind_phone = "bn_os_layout_bind_phone";

        public static final String bn_os_layout_bind_account = "bn_os_layout_bind_account";

        public static final String bn_os_rl_sw_layout = "bn_os_rl_sw_layout";

        public static final String bn_os_btn_start_game = "bn_os_btn_start_game";

        public static final String bn_os_tv_sdk_version = "bn_os_tv_sdk_version";

        public static final String bn_os_layout_logo = "bn_os_layout_logo";

        public static final String bn_os_btn_agree = "bn_os_btn_agree";

        public static final String bn_os_btn_ok = "bn_os_btn_ok";

        /**
         * The login entry points come as a button id and a wrapping layout id, bn_os_btn_X and
         * bn_os_layout_btn_X, for user_login, fast_reg and more_login. For facebook only the
         * layout id uses the same tail; the button id is bn_os_btn_fb_login.
         */
        public static final String bn_os_btn_user_login = "bn_os_btn_user_login";

        public static final String bn_os_layout_btn_fast_reg = "bn_os_layout_btn_fast_reg";

        public static final String bn_os_layout_btn_fb_login = "bn_os_layout_btn_fb_login";

        public static final String bn_os_layout_btn_user_login = "bn_os_layout_btn_user_login";

        public static final String bn_os_frame_user_protocol = "bn_os_frame_user_protocol";

        public static final String bn_os_btn_fast_reg = "bn_os_btn_fast_reg";

        public static final String bn_os_layout_tel_view = "bn_os_layout_tel_view";

        public static final String bn_os_layout_btn_email_login = "bn_os_layout_btn_email_login";

        public static final String bn_os_layout_btn_more_login = "bn_os_layout_btn_more_login";

        public static final String bn_os_btn_more_login = "bn_os_btn_more_login";

        public static final String bn_os_layout_btn_google_login = "bn_os_layout_btn_google_login";

        public static final String bn_os_layout_btn_naver_login = "bn_os_layout_btn_naver_login";

        public static final String bn_os_btn_login = "bn_os_btn_login";

        /**
         * The privacy and user protocol controls come in button, box and frame forms.
         * bn_os_btn_user_protocol, bn_os_box_user_protocol and bn_os_frame_user_protocol follow
         * the same pattern as their privacy counterparts.
         */
        public static final String bn_os_btn_privacy_protocol = "bn_os_btn_privacy_protocol";

        public static final String bn_os_box_privacy_protocol = "bn_os_box_privacy_protocol"; //同意用户隐私协议

        public static final String bn_os_box_user_protocol = "bn_os_box_user_protocol";

        public static final String bn_os_rl_permission = "bn_os_rl_permission";

        public static final String bn_os_layout_change_pass = "bn_os_layout_change_pass";

        public static final String bn_os_btn_close = "bn_os_btn_close";

        public static final String bn_os_btn_refresh = "bn_os_btn_refresh";

        /**
         * bn_os_btn_refuse is the only refusal control id. It sits next to
         * bn_os_frame_privacy_protocol, the last id in the class.
         */
        public static final String bn_os_btn_refuse = "bn_os_btn_refuse";

        public static final String bn_os_frame_privacy_protocol = "bn_os_frame_privacy_protocol";

    }

    /**
     * Names of layout resources: list items, fragments, the floating window and the permission
     * screen. Each is a separate layout file name, unrelated to any id of similar spelling.
     */
    public static final class layout {

        /**
         * bn_os_login_type_item and bn_os_lv_user_unfold_item name item layouts for lists. The
         * remaining names here mostly name fragment or window layouts.
         */
        public static final String bn_os_login_type_item = "bn_os_login_type_item";

        public static final String bn_os_fragment_select_user = "bn_os_fragment_select_user";

        public static final String bn_os_fragment_select_login = "bn_os_fragment_select_login";

        public static final String bn_os_float_window = "bn_os_float_window";

        public static final String bn_os_fragment_select_login_tel = "bn_os_fragment_select_login_tel";

        public static final String bn_os_lv_user_unfold_item = "bn_os_lv_user_unfold_item";

        public static final String bn_os_fragment_select_login_list = "bn_os_fragment_select_login_list";

        public static final String bn_os_fragment_user_protocol = "bn_os_fragment_user_protocol";

        public static final String bn_os_fragment_user_policy_prompt = "bn_os_fragment_user_policy_prompt"; //游戏首次登录授权隐私政策弹窗

        /**
         * Landscape and portrait forms of the start protocol layout share a stem. Code choosing by
         * orientation selects between the two constants rather than building the name.
         */
        public static final String bn_os_fragment_user_protocol_start_landscape = "bn_os_fragment_user_protocol_start_landscape"; //横屏

        public static final String bn_os_fragment_user_protocol_start_portrait = "bn_os_fragment_user_protocol_start_portrait"; //竖屏

        public static final String bn_os_fragment_sign_up_prompt = "bn_os_fragment_sign_up_prompt"; //首次注册

        /**
         * bn_os_fragment_user_login and bn_os_fragment_user_login_activity are separate layouts.
         * The second name extends the first, so a prefix search returns both.
         */
        public static final String bn_os_fragment_user_login = "bn_os_fragment_user_login";

        public static final String bn_os_fragment_user_login_activity = "bn_os_fragment_user_login_activity";//注册与登录

        public static final String bn_os_fragment_phone_code = "bn_os_fragment_phone_code";

        public static final String bn_os_fragment_quit = "bn_os_fragment_quit";

        public static final String bn_os_fragment_forget_pwd = "bn_os_fragment_forget_pwd";

        public static final String bn_os_fragment_container = "bn_os_fragment_container";

        public static final String bn_os_fragment_more_login_method = "bn_os_fragment_more_login_method";

        public static final String bn_os_nav_bar_view = "bn_os_nav_bar_view";

        public static final String bn_os_fragment_float_user_center = "bn_os_fragment_float_user_center";

        public static final String bn_os_fragment_float_change_pwd = "bn_os_fragment_float_change_pwd"; //单独修改密码

        public static final String bn_os_fragment_float_bind_email = "bn_os_fragment_float_bind_email"; //绑定邮箱

        public static final String bn_os_fragment_float_bind_phone = "bn_os_fragment_float_bind_phone"; //绑定手机号

        /**
         * Three floating-widget layouts exist: landscape_1, landscape and portrait. Both landscape
         * names are separate layouts.
         */
        public static final String bn_os_fragment_float_widget_landscape_1 = "bn_os_fragment_float_widget_landscape_1";//横屏默认悬浮窗

        public static final String bn_os_fragment_float_widget_landscape = "bn_os_fragment_float_widget_landscape";//横屏默认悬浮窗

        public static final String bn_os_fragment_float_widget_portrait = "bn_os_fragment_float_widget_portrait";//竖屏默认悬浮窗

        /**
         * The permission layout name differs from the id bn_os_rl_permission. The layout class
         * uses the bare name.
         */
        public static final String bn_os_permission = "bn_os_permission";

    }

    /**
     * Names of style resources, three in all. The two floating-widget styles differ only by the _l
     * and _p suffix.
     */
    public static final class style {

        public static final String bn_os_login_popwin_anim_style = "bn_os_login_popwin_anim_style";

        /**
         * The _l and _p suffixes here match the ones on the four floating-widget animation names
         * in the anim class.
         */
        public static final String bn_os_float_widget_anim_style_l = "bn_os_float_widget_anim_style_l";

        public static final String bn_os_float_widget_anim_style_p = "bn_os_float_widget_anim_style_p";

    }

    /**
     * Names of color resources. Only the translucent color is declared.
     */
    public static final class color {
        public static final String bn_os_translucent = "bn_os_translucent";

    }

    /**
     * Names of animation resources. The floating widget has enter and exit animations in an _l and
     * a _p form, and the login popup window has two numbered animations.
     */
    public static final class anim {

        /**
         * Enter and exit names differ only in that word, and each exists with both suffixes,
         * giving four names that must all exist for either orientation to be covered.
         */
        public static final String bn_os_float_widget_enter_anim_l = "bn_os_float_widget_enter_anim_l";

        public static final String bn_os_float_widget_exit_anim_l = "bn_os_float_widget_exit_anim_l";

        public static final String bn_os_float_widget_enter_anim_p = "bn_os_float_widget_enter_anim_p";

        public static final String bn_os_float_widget_exit_anim_p = "bn_os_float_widget_exit_anim_p";

        /**
         * The popup window animations are numbered _01 and _02 with zero padding, like the
         * drawable frame names.
         */
        public static final String bn_os_login_popupwindow_01 = "bn_os_login_popupwindow_01";

        public static final String bn_os_login_popupwindow_02 = "bn_os_login_popupwindow_02";

    }
}
