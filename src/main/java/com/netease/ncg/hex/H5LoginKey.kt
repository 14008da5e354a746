/*
 * Value key identified only by userId: equality and hash both use that field alone, and toString
 * renders H5Login(userId=...) through HexUtils' builder helpers.
 */
package com.netease.ncg.hex

data class H5LoginKey(val userId: String) {
    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        val h5LoginKey = o as? H5LoginKey ?: return false
        return userId == h5LoginKey.userId
    }

    override fun hashCode(): Int {
        return userId.hashCode()
    }

    override fun toString(): String {
        return HexUtils.appendTwoAndGet(
            HexUtils.newBuilderFrom("H5Login(userId="), userId, ")")
    }
}
