package com.bytedance.ttgame.library.luffy.adapter

/**
 * One settings request; returns the response body, or null when nothing was fetched.
 */
interface IRequest {
    fun request(): String?
}
