/*
 * Holds ids for four boolean resources as inlined int constants, numbered consecutively from
 * 0x7f030006 to 0x7f030009.
 */
package com.netease.android.cloudgame.plugin.pay;

public final class R$bool {
  public static final int abc_action_bar_embed_tabs = 0x7f030006;
  public static final int abc_allow_stacked_button_bar = 0x7f030007;
  public static final int abc_config_actionMenuItemAllCaps = 0x7f030008;
  public static final int mtrl_btn_textappearance_all_caps = 0x7f030009;
}
