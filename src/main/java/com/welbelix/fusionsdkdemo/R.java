package com.welbelix.fusionsdkdemo;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin=2131034186;
        public static final int activity_vertical_margin=2131034187;
    }
    public static final class drawable {
        public static final int gridview_layoutborder=2131100009;
        public static final int mk_dr_common_button_border=2131100048;
        public static final int mk_dr_common_button_drak_gray_bg=2131100049;
        public static final int mk_dr_common_button_gray_bg=2131100050;
        public static final int mk_dr_common_button_lack_orange_bg=2131100051;
        public static final int mk_dr_common_button_light_gray_bg=2131100052;
        public static final int mk_dr_common_button_orange_bg=2131100053;
        public static final int mk_dr_common_dialog_white_bg=2131100054;
        public static final int mk_dr_common_edittext_gray_bg=2131100055;
        public static final int mk_dr_common_lack_bottom_white_bg=2131100056;
        public static final int mk_dr_common_white_bg=2131100057;
        public static final int mk_dr_upadte_dialog_ly_bg=2131100058;
        public static final int mk_dr_update_dialog_btn_bg=2131100059;
        public static final int mk_icon=2131100060;
        public static final int mk_title_back_ic=2131100061;
        public static final int mk_title_back_ic2=2131100062;
        public static final int mk_title_close_im=2131100063;
        public static final int mk_title_delete=2131100064;
    }
    public static final class id {
        public static final int announcement_dialog_back_im = 2131165219;
        public static final int announcement_dialog_delete_im = 2131165220;
        public static final int announcement_dialog_head_rl = 2131165221;
        public static final int announcement_dialog_msg_tv = 2131165222;
        public static final int announcement_dialog_name_sl = 2131165223;
        public static final int announcement_dialog_title_tv = 2131165224;
        public static final int announcement_dialog_web_ly = 2131165225;
        public static final int announcement_dialog_web_progress_bar = 2131165226;
        public static final int announcement_dialog_wv = 2131165227;
        public static final int bind_phone_fragment_content_ly = 2131165255;
        public static final int exit_btn = 2131165488;
        public static final int ext_coinnum_et = 2131165491;
        public static final int ext_datatype_spr = 2131165492;
        public static final int ext_extname_et = 2131165493;
        public static final int ext_familyname_et = 2131165494;
        public static final int ext_name_et = 2131165495;
        public static final int ext_rolecategory_et = 2131165496;
        public static final int ext_roleid_et = 2131165497;
        public static final int ext_rolelevel_et = 2131165498;
        public static final int ext_rolename_et = 2131165499;
        public static final int ext_serverid_et = 2131165500;
        public static final int ext_servername_et = 2131165501;
        public static final int ext_viplevel_et = 2131165502;
        public static final int getchannel_btn = 2131165519;
        public static final int goods_desc = 2131165532;
        public static final int goods_id = 2131165533;
        public static final int goods_name = 2131165534;
        public static final int image_view_loading = 2131165558;
        public static final int image_view_splash = 2131165559;
        public static final int init_btn = 2131165563;
        public static final int login_btn = 2131165595;
        public static final int logout_btn = 2131165596;
        public static final int ordeid_et = 2131165646;
        public static final int pay_sdk_btn = 2131165654;
        public static final int paygoldrate_et = 2131165655;
        public static final int paymoney_et = 2131165656;
        public static final int paytest_btn = 2131165657;
        public static final int paytype_et = 2131165658;
        public static final int real_name_dialog_cancel_btn = 2131165710;
        public static final int real_name_dialog_certified_btn = 2131165711;
        public static final int real_name_dialog_head_rl = 2131165712;
        public static final int real_name_dialog_msg_tv = 2131165713;
        public static final int real_name_dialog_name_et = 2131165714;
        public static final int real_name_dialog_name_ly = 2131165715;
        public static final int real_name_dialog_name_sl = 2131165716;
        public static final int real_name_dialog_num_et = 2131165717;
        public static final int real_name_dialog_num_ly = 2131165718;
        public static final int show_floatview_btn = 2131165773;
        public static final int submit_game_info_btn = 2131165794;
        public static final int sumbit_gameinfo_btn = 2131165795;
        public static final int tvSdkName = 2131165837;
        public static final int uni_splash_layout = 2131165843;
    }
    public static final class layout {
        public static final int activity_sdkdemo_layout = 2131296283;
        public static final int activity_submitgameinfo_layout = 2131296284;
        public static final int activity_testpay_layout = 2131296285;
        public static final int mk_game_sdk_announcement_dialog_layout = 2131296415;
        public static final int mk_game_sdk_real_name_dialog_layout = 2131296416;
        public static final int mk_game_sdk_tip_dialog_layout = 2131296417;
        public static final int mk_game_sdk_update_dialog_layout = 2131296418;
        public static final int mk_game_splash_layout = 2131296419;
    }
    public static final class string {
        public static final int action_settings=2131492893;
        public static final int app_name=2131492898;
        public static final int hello_world=2131493232;
    }
    public static final class style {
        public static final int MkAppBaseTheme=2131558584;
        public static final int MkAppTheme=2131558585;
    }
}
