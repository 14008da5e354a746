/*
 * Holds one process-wide static Boolean; because it is boxed, it starts as null, which is distinct
 * from true and false.
 */
package com.netease.ncg.hex;

public class Flags {
    public static Boolean cachedFlag;
}
