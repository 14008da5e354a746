/*
 * Holds one int constant per animation name, so code can refer to each animation through a
 * compile-time identifier rather than a literal number; the class keeps no state and has no
 * methods.
 */
package com.netease.cloudgame.rtc;

/**
 * Every field is static final with a literal value, so Java may inline these constants into the
 * code that reads them, and changing a value here means recompiling those callers.
 */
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
    /**
     * The values continue the same one-step sequence as the entries above; keep every value
     * distinct, since two names sharing a value could not be told apart.
     */
    public static final int btn_checkbox_to_checked_box_inner_merged_animation = 0x7f0f0015;
    public static final int btn_checkbox_to_checked_box_outer_merged_animation = 0x7f0f0016;
    public static final int btn_checkbox_to_checked_icon_null_animation = 0x7f0f0017;
    public static final int btn_checkbox_to_unchecked_box_inner_merged_animation = 0x7f0f0018;
    public static final int btn_checkbox_to_unchecked_check_path_merged_animation = 0x7f0f0019;
    public static final int btn_checkbox_to_unchecked_icon_null_animation = 0x7f0f001a;
    /**
     * The radio entries carry the sequence on after the checkbox entries, ending at the largest
     * value in the class.
     */
    public static final int btn_radio_to_off_mtrl_dot_group_animation = 0x7f0f001b;
    public static final int btn_radio_to_off_mtrl_ring_outer_animation = 0x7f0f001c;
    public static final int btn_radio_to_off_mtrl_ring_outer_path_animation = 0x7f0f001d;
    public static final int btn_radio_to_on_mtrl_dot_group_animation = 0x7f0f001e;
    public static final int btn_radio_to_on_mtrl_ring_outer_animation = 0x7f0f001f;
    public static final int btn_radio_to_on_mtrl_ring_outer_path_animation = 0x7f0f0020;
}
