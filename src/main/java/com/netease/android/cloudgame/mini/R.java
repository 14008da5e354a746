package com.netease.android.cloudgame.mini;

public final class R {

    public static final class anim {

        public static final int abc_fade_in = 0x7f0f0009;
        public static final int abc_fade_out = 0x7f0f000a;
        public static final int abc_grow_fade_in_from_bottom = 0x7f0f000b;
        public static final int abc_popup_enter = 0x7f0f000c;
        public static final int abc_popup_exit = 0x7f0f000d;
        public static final int abc_shrink_fade_out_from_bottom = 0x7f0f000e;
        public static final int abc_slide_in_bottom = 0x7f0f000f;
        public static final int abc_slide_in_top = 0x7f0f0010;
        public static final int abc_slide_out_bottom = 0x7f0f0011;
        public static final int abc_slide_out_top = 0x7f0f0012;
        public static final int abc_tooltip_enter = 0x7f0f0013;
        public static final int abc_tooltip_exit = 0x7f0f0014;
        public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f0f0015;
        public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f0f0016;
        public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f0f0017;
        public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f0f0018;
        public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f0f0019;
        public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f0f001a;
        public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f0f001b;
        public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f0f001c;
        public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f0f001d;
        public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f0f001e;
        public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f0f001f;
        public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f0f0020;
        public static final int design_bottom_sheet_slide_in = 0x7f0f0021;
        public static final int design_bottom_sheet_slide_out = 0x7f0f0022;
        public static final int design_snackbar_in = 0x7f0f0023;
        public static final int design_snackbar_out = 0x7f0f0024;
        public static final int dialog_bottom_enter = 0x7f0f0045;
        public static final int dialog_bottom_exit = 0x7f0f0046;
        public static final int mtrl_bottom_sheet_slide_in = 0x7f0f0029;
        public static final int mtrl_bottom_sheet_slide_out = 0x7f0f002a;
        public static final int mtrl_card_lowers_interpolator = 0x7f0f002b;
        public static final int translate_dialog_in = 0x7f0f0049;
        public static final int translate_dialog_out = 0x7f0f004a;
    }

    public static final class animator {

        public static final int design_appbar_state_list_animator = 0x7f10000f;
        public static final int design_fab_hide_motion_spec = 0x7f100006;
        public static final int design_fab_show_motion_spec = 0x7f100007;
        public static final int linear_indeterminate_line1_head_interpolator = 0x7f100015;
        public static final int linear_indeterminate_line1_tail_interpolator = 0x7f100016;
        public static final int linear_indeterminate_line2_head_interpolator = 0x7f100017;
        public static final int linear_indeterminate_line2_tail_interpolator = 0x7f100018;
        public static final int mtrl_btn_state_list_anim = 0x7f100008;
        public static final int mtrl_btn_unelevated_state_list_anim = 0x7f100009;
        public static final int mtrl_card_state_list_anim = 0x7f100010;
        public static final int mtrl_chip_state_list_anim = 0x7f10000a;
        public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 0x7f100019;
        public static final int mtrl_extended_fab_change_size_expand_motion_spec = 0x7f10001a;
        public static final int mtrl_extended_fab_hide_motion_spec = 0x7f100012;
        public static final int mtrl_extended_fab_show_motion_spec = 0x7f100013;
        public static final int mtrl_extended_fab_state_list_animator = 0x7f100014;
        public static final int mtrl_fab_hide_motion_spec = 0x7f10000b;
        public static final int mtrl_fab_show_motion_spec = 0x7f10000c;
        public static final int mtrl_fab_transformation_sheet_collapse_spec = 0x7f10000d;
        public static final int mtrl_fab_transformation_sheet_expand_spec = 0x7f10000e;
    }

    public static final class array {

        public static final int gaming_combine_state_name_array = 0x7f010008;
        public static final int gaming_key_position_control_name_array = 0x7f010009;
        public static final int gaming_limit_time_type_name_array = 0x7f01000a;
        public static final int gaming_limit_time_type_tips_array = 0x7f01000b;
        public static final int time_count_format_array = 0x7f01000c;
        public static final int time_count_format_array_eng = 0x7f01000d;
    }

    public static final class bool {

        public static final int abc_action_bar_embed_tabs = 0x7f030006;
        public static final int abc_allow_stacked_button_bar = 0x7f030007;
        public static final int abc_config_actionMenuItemAllCaps = 0x7f030008;
        public static final int mtrl_btn_textappearance_all_caps = 0x7f030009;
    }

}
