package com.netease.ntunisdk.download;

public final class R {

    public static final class array {
        public static final int unisdk_country_codes = 2130771968;
    }

    public static final class string {
        public static final int export_ef_alert_cancel = 2131427336;
        public static final int export_ef_alert_confirm = 2131427337;
        public static final int export_ef_alert_message = 2131427338;
        public static final int export_ef_alert_title = 2131427339;
        public static final int unisdk_alert_dialog_info = 2131427408;
        public static final int unisdk_alert_dialog_positive = 2131427409;
        public static final int unisdk_alert_dialog_tips = 2131427410;
    }

    public static final class dimen {
        public static final int unisdk__anti_addiction_dialog_width = 2131034135;
        public static final int unisdk__anti_addiction_font_13 = 2131034136;
        public static final int unisdk__anti_addiction_font_15 = 2131034137;
        public static final int unisdk__btn_02_height = 2131034138;
        public static final int unisdk__btn_02_width = 2131034139;
        public static final int unisdk__dialog_content_max_height = 2131034140;
        public static final int unisdk__font_h15 = 2131034141;
        public static final int unisdk__font_h16 = 2131034142;
        public static final int unisdk__shadow_btn_02_landscape_height = 2131034143;
        public static final int unisdk__space_10 = 2131034144;
        public static final int unisdk__space_15 = 2131034145;
        public static final int unisdk__space_20 = 2131034146;
        public static final int unisdk__space_5 = 2131034147;
        public static final int unisdk__space_53 = 2131034148;
        public static final int unisdk__space_6 = 2131034149;
        public static final int unisdk__space_9 = 2131034150;
        public static final int unisdk__window_inner_02_height = 2131034151;
        public static final int unisdk__window_inner_02_width = 2131034152;
    }

    public static final class color {
        public static final int unisdk__anti_addiction_font_13 = 2130968584;
        public static final int unisdk__anti_addiction_font_15 = 2130968585;
        public static final int unisdk__font_h15 = 2130968586;
        public static final int unisdk__font_h15_pressed = 2130968587;
        public static final int unisdk__font_h16 = 2130968588;
        public static final int unisdk__transparent = 2130968589;
        public static final int unisdk_alert_dialog__selector_font_h15 = 2130968590;
    }

    public static final class bool {
        public static final int unisdk__config_landscape = 2130903043;
        public static final int unisdk_common_isTablet = 2130903044;
    }

    public static final class drawable {
        public static final int unisdk_alert_dialog__img_bg = 2131099689;
        public static final int unisdk_alert_dialog__negative_btn = 2131099690;
        public static final int unisdk_alert_dialog__negative_btn_normal = 2131099691;
        public static final int unisdk_alert_dialog__negative_btn_pressed = 2131099692;
        public static final int unisdk_alert_dialog__positive_btn = 2131099693;
        public static final int unisdk_alert_dialog__positive_btn_normal = 2131099694;
        public static final int unisdk_alert_dialog__positive_btn_pressed = 2131099695;
        public static final int unisdk_webview_close = 2131099696;
    }

    public static final class id {
        public static final int progressBar1 = 2131165255;
        public static final int unisdk__alert_btn_divider = 2131165303;
        public static final int unisdk__alert_dialog_footer = 2131165304;
        public static final int unisdk__alert_dialog_selector = 2131165305;
        public static final int unisdk__alert_message = 2131165306;
        public static final int unisdk__alert_negative = 2131165307;
        public static final int unisdk__alert_positive = 2131165308;
        public static final int unisdk__alert_title = 2131165309;
    }

    public static final class layout {
        public static final int unisdk_alert_dialog_view = 2131296276;
        public static final int unisdk_login_loading_progressdialog = 2131296277;
        public static final int unisdk_webview_progressdialog = 2131296278;
    }

    public static final class style {
        public static final int UniAlertDialog = 2131492875;
        public static final int UniAlertDialog_AlertDialog = 2131492888;
        public static final int UniAlertDialog_AntiAddiction = 2131492876;
        public static final int UniAlertDialog_AntiAddiction_FontTheme = 2131492877;
        public static final int UniAlertDialog_AntiAddiction_FontTheme_H13 = 2131492878;
        public static final int UniAlertDialog_AntiAddiction_FontTheme_H15 = 2131492879;
        public static final int UniAlertDialog_FontTheme = 2131492880;
        public static final int UniAlertDialog_FontTheme_H15 = 2131492881;
        public static final int UniAlertDialog_FontTheme_H16 = 2131492882;
        public static final int UniAlertDialog_Shadow = 2131492883;
        public static final int UniAlertDialog_Shadow_02 = 2131492884;
        public static final int UniAlertDialog_Window = 2131492885;
        public static final int UniAlertDialog_Window_02 = 2131492886;
        public static final int UniAlertDialog_Window_02_Dialog = 2131492887;
        public static final int unisdk_webview_dialog = 2131492892;
    }

    public static final class attr {
    }
}
