/*
 * A generic producer whose single method, create, returns a T.
 */
package com.bytedance.ttgame.tob.common.host.framework.callback

interface IFactory<T> {
    fun create(): T
}
