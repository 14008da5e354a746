/*
 * Holds the resource IDs of two array resources, both under prefix 0x7f01.
 */
package com.netease.android.cloudgame.plugin.account;

public final class R$array {
  public static final int time_count_format_array = 0x7f01000c;
  public static final int time_count_format_array_eng = 0x7f01000d;
}
