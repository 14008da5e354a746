package com.netease.ncg.hex

/** Receives an advertising/OAID id, or null when none could be read. */
interface OaidCallback {
    fun onOaidReady(oaid: String?)
}
