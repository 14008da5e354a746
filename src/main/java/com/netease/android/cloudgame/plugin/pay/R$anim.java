/*
 * Holds integer ids that stand for named animation resources in the pay package, one public static
 * final int per name, for code that refers to those resources by id. The class has no methods or
 * state. Each field is a compile-time constant, so Java copies its value into any class that reads
 * it, and a changed value reaches those callers only after they are recompiled.
 */
package com.netease.android.cloudgame.plugin.pay;

public final class R$anim {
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
   * The values are neither in name order nor contiguous: dialog_bottom_enter jumps to 0x7f0f0045
   * after design_snackbar_out at 0x7f0f0024, and the next field drops back to 0x7f0f0029. Code
   * must not work out one id from another by adding an offset.
   */
  public static final int dialog_bottom_enter = 0x7f0f0045;
  public static final int dialog_bottom_exit = 0x7f0f0046;
  public static final int mtrl_bottom_sheet_slide_in = 0x7f0f0029;
  public static final int mtrl_bottom_sheet_slide_out = 0x7f0f002a;
  public static final int mtrl_card_lowers_interpolator = 0x7f0f002b;
  /**
   * The enter and exit animations take the adjacent pair 0x7f0f0047 and 0x7f0f0048. No two fields
   * here share a value, so each int names exactly one resource.
   */
  public static final int pay_confirm_window_enter = 0x7f0f0047;
  public static final int pay_confirm_window_exit = 0x7f0f0048;
  public static final int translate_dialog_in = 0x7f0f0049;
  public static final int translate_dialog_out = 0x7f0f004a;
}
