/*
 * Maps array resource names to integer identifiers.
 */
package com.netease.android.cloudgame.gaming;

public final class R$array {
    public static final int gaming_combine_state_name_array = 2130771976;
    public static final int gaming_key_position_control_name_array = 2130771977;
    public static final int gaming_limit_time_type_name_array;
    public static final int gaming_limit_time_type_tips_array;
    public static final int time_count_format_array;
    public static final int time_count_format_array_eng;

    static {
        gaming_limit_time_type_name_array = 2130771978;
        gaming_limit_time_type_tips_array = 2130771979;
        time_count_format_array = 2130771980;
        time_count_format_array_eng = 2130771981;
    }

    public R$array() {
    }
}
