/*
 * Holds integer identifiers for the animation resources used by the gaming module. Each one is a
 * public static final int, so code can pass it to Android resource-loading calls. The values are
 * fixed literals and are never computed, and the class holds no state or behaviour beyond these
 * constants.
 */
package com.netease.android.cloudgame.gaming;

public final class R$anim {
    /**
     * Each field is initialised with a literal, so javac treats it as a compile-time constant and
     * copies the value into every class that reads it. Changing a value here has no effect on
     * those classes until they are recompiled too.
     */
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
    /**
     * The values do not follow declaration order. This one and its pair sit well above the
     * design_snackbar entries, and the mtrl_ entries that follow drop back below them. No code
     * should step through these IDs by adding one.
     */
    public static final int dialog_bottom_enter = 2131689541;
    public static final int dialog_bottom_exit = 2131689542;
    public static final int mtrl_bottom_sheet_slide_in = 2131689513;
    public static final int mtrl_bottom_sheet_slide_out = 2131689514;
    public static final int mtrl_card_lowers_interpolator = 2131689515;
    public static final int translate_dialog_in = 2131689545;
    public static final int translate_dialog_out = 2131689546;

    public R$anim() {
    }
}
