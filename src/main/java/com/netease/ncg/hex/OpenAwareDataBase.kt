package com.netease.ncg.hex

/** A database that wants to know when it has been opened. */
interface OpenAwareDataBase {
    fun onOpened()
}
