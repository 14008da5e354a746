/*
 * Reports to the listener whether the comma-separated "disable_login" setting contains
 * "dzpd_mini_1"; if getString2 returns null, the result is true.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.config.CustomizeSettings

class DisableLoginCheck(@JvmField val listener: ThreadPool.Callback2<Boolean>) : Runnable {
    override fun run() {
        val keyS = "disable_login"
        val disableKey = "guest"
        val ss = CustomizeSettings.getString2(keyS, disableKey)
        var ret: Boolean? = null;
        if (ss != null) {
            ret = ss.split(",").contains("dzpd_mini_1")
        }
        if (ret == null) {
            ret = true;
        }
        listener.onResult(ret)
    }
}
