/*
 * Gives integer ids for six array resources as compile-time constants that callers inline; the ids
 * run consecutively from 0x7f010008 to 0x7f01000d in field order.
 */
package com.netease.android.cloudgame.plugin.pay;

public final class R$array {
  public static final int gaming_combine_state_name_array = 0x7f010008;
  public static final int gaming_key_position_control_name_array = 0x7f010009;
  public static final int gaming_limit_time_type_name_array = 0x7f01000a;
  public static final int gaming_limit_time_type_tips_array = 0x7f01000b;
  public static final int time_count_format_array = 0x7f01000c;
  public static final int time_count_format_array_eng = 0x7f01000d;
}
