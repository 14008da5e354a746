package com.netease.ntunisdk.modules.applicationlifecycle;

public final class R {
    public static final class array {
        public static final int unisdk_country_codes=0x7f010000;
    }
    public static final class bool {
        public static final int unisdk__config_landscape=0x7f030003;
        public static final int unisdk_common_isTablet=0x7f030004;
    }
    public static final class color {
        public static final int unisdk__anti_addiction_font_13=0x7f040008;
        public static final int unisdk__anti_addiction_font_15=0x7f040009;
        public static final int unisdk__font_h15=0x7f04000a;
        public static final int unisdk__font_h15_pressed=0x7f04000b;
        public static final int unisdk__font_h16=0x7f04000c;
        public static final int unisdk__transparent=0x7f04000d;
        public static final int unisdk_alert_dialog__selector_font_h15=0x7f04000e;
    }
    public static final class dimen {
        public static final int unisdk__anti_addiction_dialog_width=0x7f050017;
        public static final int unisdk__anti_addiction_font_13=0x7f050018;
        public static final int unisdk__anti_addiction_font_15=0x7f050019;
        public static final int unisdk__btn_02_height=0x7f05001a;
        public static final int unisdk__btn_02_width=0x7f05001b;
        public static final int unisdk__dialog_content_max_height=0x7f05001c;
        public static final int unisdk__font_h15=0x7f05001d;
        public static final int unisdk__font_h16=0x7f05001e;
        public static final int unisdk__shadow_btn_02_landscape_height=0x7f05001f;
        public static final int unisdk__space_10=0x7f050020;
        public static final int unisdk__space_15=0x7f050021;
        public static final int unisdk__space_20=0x7f050022;
        public static final int unisdk__space_5=0x7f050023;
        public static final int unisdk__space_53=0x7f050024;
        public static final int unisdk__space_6=0x7f050025;
        public static final int unisdk__space_9=0x7f050026;
        public static final int unisdk__window_inner_02_height=0x7f050027;
        public static final int unisdk__window_inner_02_width=0x7f050028;
    }
    public static final class drawable {
        public static final int unisdk_alert_dialog__img_bg=0x7f060029;
        public static final int unisdk_alert_dialog__negative_btn=0x7f06002a;
        public static final int unisdk_alert_dialog__negative_btn_normal=0x7f06002b;
        public static final int unisdk_alert_dialog__negative_btn_pressed=0x7f06002c;
        public static final int unisdk_alert_dialog__positive_btn=0x7f06002d;
        public static final int unisdk_alert_dialog__positive_btn_normal=0x7f06002e;
        public static final int unisdk_alert_dialog__positive_btn_pressed=0x7f06002f;
        public static final int unisdk_webview_close=0x7f060030;
    }
    public static final class id {
        public static final int progressBar1=0x7f070047;
        public static final int unisdk__alert_btn_divider=0x7f070077;
        public static final int unisdk__alert_dialog_footer=0x7f070078;
        public static final int unisdk__alert_dialog_selector=0x7f070079;
        public static final int unisdk__alert_message=0x7f07007a;
        public static final int unisdk__alert_negative=0x7f07007b;
        public static final int unisdk__alert_positive=0x7f07007c;
        public static final int unisdk__alert_title=0x7f07007d;
    }
    public static final class layout {
        public static final int unisdk_alert_dialog_view=0x7f090014;
        public static final int unisdk_login_loading_progressdialog=0x7f090015;
        public static final int unisdk_webview_progressdialog=0x7f090016;
    }
    public static final class string {
        public static final int export_ef_alert_cancel=0x7f0b0008;
        public static final int export_ef_alert_confirm=0x7f0b0009;
        public static final int export_ef_alert_message=0x7f0b000a;
        public static final int export_ef_alert_title=0x7f0b000b;
        public static final int unisdk_alert_dialog_info=0x7f0b0050;
        public static final int unisdk_alert_dialog_positive=0x7f0b0051;
        public static final int unisdk_alert_dialog_tips=0x7f0b0052;
    }
    public static final class style {
        public static final int UniAlertDialog=0x7f0c000b;
        public static final int UniAlertDialog_AlertDialog=0x7f0c0018;
        public static final int UniAlertDialog_AntiAddiction=0x7f0c000c;
        public static final int UniAlertDialog_AntiAddiction_FontTheme=0x7f0c000d;
        public static final int UniAlertDialog_AntiAddiction_FontTheme_H13=0x7f0c000e;
        public static final int UniAlertDialog_AntiAddiction_FontTheme_H15=0x7f0c000f;
        public static final int UniAlertDialog_FontTheme=0x7f0c0010;
        public static final int UniAlertDialog_FontTheme_H15=0x7f0c0011;
        public static final int UniAlertDialog_FontTheme_H16=0x7f0c0012;
        public static final int UniAlertDialog_Shadow=0x7f0c0013;
        public static final int UniAlertDialog_Shadow_02=0x7f0c0014;
        public static final int UniAlertDialog_Window=0x7f0c0015;
        public static final int UniAlertDialog_Window_02=0x7f0c0016;
        public static final int UniAlertDialog_Window_02_Dialog=0x7f0c0017;
        public static final int unisdk_webview_dialog=0x7f0c001c;
    }
}
