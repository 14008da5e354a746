package com.netease.ncg.hex

/** Hands over one result. */
fun interface InputCallback<T> {
    fun onResult(result: T)
}
