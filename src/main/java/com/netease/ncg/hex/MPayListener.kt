/*
 * Receives the MPay channel's traffic: game messages, extendFunc payloads, and encoded messages to
 * forward.
 */
package com.netease.ncg.hex

interface MPayListener {
    fun onMessage(msg: String)

    fun sendToDelegate(messgae: String?)

    fun extendFunc(data: String)
}
