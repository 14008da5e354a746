/*
 * Maps each animation resource name to the integer ID that Android resource lookups take, such as
 * loading an animation by ID. Every ID shares the high bytes 0x7f0f, which mark the app package
 * and the animation resource type, while the low 16 bits pick the entry. The class holds only
 * constants and no behavior.
 */
package com.netease.android.cloudgame.plugin.account;

public final class R$anim {
  /**
   * Fields are static final compile-time constants, so Java inlines their values into any class
   * that reads them. Changing a value here has no effect on those callers until they are
   * recompiled too.
   */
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
  /**
   * Entry indices do not follow declaration order. This one is 0x0045, while the mtrl entries
   * below fall back to 0x0029, so code must refer to these by field name and never by position or
   * by counting from a neighbour.
   */
  public static final int dialog_bottom_enter = 0x7f0f0045;
  public static final int dialog_bottom_exit = 0x7f0f0046;
  public static final int mtrl_bottom_sheet_slide_in = 0x7f0f0029;
  public static final int mtrl_bottom_sheet_slide_out = 0x7f0f002a;
  public static final int mtrl_card_lowers_interpolator = 0x7f0f002b;
  public static final int translate_dialog_in = 0x7f0f0049;
  public static final int translate_dialog_out = 0x7f0f004a;
}
