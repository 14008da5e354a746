/*
 * Null-tolerant equality: a null a matches only a null b; otherwise a.equals(b) decides.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

public class Objects {

    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
