package com.netease.ncg.hex

object StringHelpers {
    /**
     * Whether obj's class name equals name; label names the compared value, mask and extra are unused.
     */
    @JvmStatic
    fun classNameMatches(obj: Any, label: String, name: String, ignoreCase: Boolean, mask: Int, extra: Any?): Boolean =
        obj.javaClass.name.equals(name, ignoreCase)
}
