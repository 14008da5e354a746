/*
 * Gives ids for two array resources as constants inlined at compile time.
 */
package com.netease.android.cloudgame.plugin.image;

public final class R$array {
    public static final int time_count_format_array = 2130771980;
    public static final int time_count_format_array_eng = 2130771981;
}
