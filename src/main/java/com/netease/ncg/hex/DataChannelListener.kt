/*
 * Hears a data channel's incoming text messages and its opening and closing.
 */
package com.netease.ncg.hex

interface DataChannelListener {
    fun onMessage(data: String)

    fun onOpen()

    fun onClose()
}
