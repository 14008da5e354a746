/*
 * When run, passes resultRef's element as it is at that moment to callbackHolder's callback, if
 * one is set.
 */
package com.netease.ncg.hex

import kotlin.jvm.internal.Ref

class ObjectRefTask(
    val callbackHolder: ThreadPool.SafeTask,
    val resultRef: Ref.ObjectRef<Any?>
) : Runnable {
    override fun run() {
        callbackHolder.callback?.onResult(resultRef.element)
    }
}
