/*
 * Supplies integer identifiers for animator resources, such as state-list animators, motion specs
 * and interpolators, as compile-time constants with no logic of their own.
 */
package com.netease.android.cloudgame.gaming;

public final class R$animator {
    /**
     * Numeric order differs from listing order: this first entry is larger than the design_fab and
     * mtrl_btn values below it. The IDs work only as opaque keys and cannot be walked as a range.
     */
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

    /**
     * The public no-argument constructor creates an instance with no fields of its own. Every
     * member is static, so instances carry nothing.
     */
    public R$animator() {
    }
}
