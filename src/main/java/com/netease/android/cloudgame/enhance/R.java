package com.netease.android.cloudgame.enhance;

public final class R {
	
	public static final class anim {
		public static final int abc_fade_in = 2131689481;
		public static final int abc_fade_out = 2131689482;
		public static final int abc_grow_fade_in_from_bottom = 2131689483;
		public static final int abc_popup_enter = 2131689484;
		public static final int abc_popup_exit = 2131689485;
		public static final int abc_shrink_fade_out_from_bottom = 2131689486;
		public static final int abc_slide_in_bottom = 2131689487;
		public static final int abc_slide_in_top = 2131689488;
		public static final int abc_slide_out_bottom = 2131689489;
		public static final int abc_slide_out_top = 2131689490;
		public static final int abc_tooltip_enter = 2131689491;
		public static final int abc_tooltip_exit = 2131689492;
		public static final int btn_checkbox_to_checked_box_inner_merged_animation = 2131689493;
		public static final int btn_checkbox_to_checked_box_outer_merged_animation = 2131689494;
		public static final int btn_checkbox_to_checked_icon_null_animation = 2131689495;
		public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 2131689496;
		public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 2131689497;
		public static final int btn_checkbox_to_unchecked_icon_null_animation = 2131689498;
		public static final int btn_radio_to_off_mtrl_dot_group_animation = 2131689499;
		public static final int btn_radio_to_off_mtrl_ring_outer_animation = 2131689500;
		public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 2131689501;
		public static final int btn_radio_to_on_mtrl_dot_group_animation = 2131689502;
		public static final int btn_radio_to_on_mtrl_ring_outer_animation = 2131689503;
		public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 2131689504;
		public static final int design_bottom_sheet_slide_in = 2131689505;
		public static final int design_bottom_sheet_slide_out = 2131689506;
		public static final int design_snackbar_in = 2131689507;
		public static final int design_snackbar_out = 2131689508;
		public static final int dialog_bottom_enter = 2131689541;
		public static final int dialog_bottom_exit = 2131689542;
		public static final int mtrl_bottom_sheet_slide_in = 2131689513;
		public static final int mtrl_bottom_sheet_slide_out = 2131689514;
		public static final int mtrl_card_lowers_interpolator = 2131689515;
		public static final int translate_dialog_in = 2131689545;
		public static final int translate_dialog_out = 2131689546;
	}
	
	public static final class animator {
		public static final int design_appbar_state_list_animator = 2131755023;
		public static final int design_fab_hide_motion_spec = 2131755014;
		public static final int design_fab_show_motion_spec = 2131755015;
		public static final int linear_indeterminate_line1_head_interpolator = 2131755029;
		public static final int linear_indeterminate_line1_tail_interpolator = 2131755030;
		public static final int linear_indeterminate_line2_head_interpolator = 2131755031;
		public static final int linear_indeterminate_line2_tail_interpolator = 2131755032;
		public static final int mtrl_btn_state_list_anim = 2131755016;
		public static final int mtrl_btn_unelevated_state_list_anim = 2131755017;
		public static final int mtrl_card_state_list_anim = 2131755024;
		public static final int mtrl_chip_state_list_anim = 2131755018;
		public static final int mtrl_extended_fab_change_size_collapse_motion_spec = 2131755033;
		public static final int mtrl_extended_fab_change_size_expand_motion_spec = 2131755034;
		public static final int mtrl_extended_fab_hide_motion_spec = 2131755026;
		public static final int mtrl_extended_fab_show_motion_spec = 2131755027;
		public static final int mtrl_extended_fab_state_list_animator = 2131755028;
		public static final int mtrl_fab_hide_motion_spec = 2131755019;
		public static final int mtrl_fab_show_motion_spec = 2131755020;
		public static final int mtrl_fab_transformation_sheet_collapse_spec = 2131755021;
		public static final int mtrl_fab_transformation_sheet_expand_spec = 2131755022;
	}
	
	public static final class array {
		public static final int time_count_format_array = 2130771980;
		public static final int time_count_format_array_eng = 2130771981;
	}
	
	public static final class bool {
		public static final int abc_action_bar_embed_tabs = 2130903046;
		public static final int abc_allow_stacked_button_bar = 2130903047;
		public static final int abc_config_actionMenuItemAllCaps = 2130903048;
		public static final int mtrl_btn_textappearance_all_caps = 2130903049;
	}
}
