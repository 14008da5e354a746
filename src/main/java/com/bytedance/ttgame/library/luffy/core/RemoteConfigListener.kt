/*
 * Listener contract with one no-argument method, onUpdate, returning nothing.
 */
package com.bytedance.ttgame.library.luffy.core

interface RemoteConfigListener {
    fun onUpdate()
}
