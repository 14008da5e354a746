/*
 * Maps animator resource names to integer ids as compile-time int constants, with no methods or
 * shared state, so readers get the values inlined when they are compiled.
 */
package com.netease.android.cloudgame.plugin.pay;

public final class R$animator {
  /**
   * Id order differs from field order: this field is 0x7f10000f while the next two are 0x7f100006
   * and 0x7f100007, so an id cannot be derived from its neighbouring fields.
   */
  public static final int design_appbar_state_list_animator = 0x7f10000f;
  public static final int design_fab_hide_motion_spec = 0x7f100006;
  public static final int design_fab_show_motion_spec = 0x7f100007;
  /**
   * The four linear_indeterminate interpolators take consecutive ids 0x7f100015 to 0x7f100018.
   * These sit above every mtrl_ entry except the extended fab size specs at 0x7f100019 and
   * 0x7f10001a.
   */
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
