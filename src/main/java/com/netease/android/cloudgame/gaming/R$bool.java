/*
 * Gives boolean resource identifiers as inlined int constants; the flag values themselves live in
 * the resources.
 */
package com.netease.android.cloudgame.gaming;

public final class R$bool {
    public static final int abc_action_bar_embed_tabs = 2130903046;
    public static final int abc_allow_stacked_button_bar = 2130903047;
    public static final int abc_config_actionMenuItemAllCaps = 2130903048;
    public static final int mtrl_btn_textappearance_all_caps = 2130903049;

    public R$bool() {
    }
}
