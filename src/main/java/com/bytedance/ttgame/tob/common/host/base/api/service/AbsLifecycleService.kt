/*
 * Routes named lifecycle events to hooks that subclasses override, and the default hooks do
 * nothing. onLifecycle ignores null, then records each new name before dispatching it, so a repeat
 * is dropped even if the first hook threw. Names other than the three constants are recorded but
 * call no hook.
 */
package com.bytedance.ttgame.tob.common.host.base.api.service

import android.content.Context

import com.bytedance.ttgame.tob.framework.service.annotation.ILifecycleService

import java.util.ArrayList

abstract class AbsLifecycleService: ILifecycleService {

    companion object {
        const val LIFECYCLE_APPLICATION_CREATE = "application_create"
        const val LIFECYCLE_INIT = "init"
        const val LIFECYCLE_PREPARE = "prepare"
    }

    /**
     * Per-instance list of the names already accepted; entries are never removed.
     */
    private val mDispatchedLifecycle = ArrayList<String>()

    // Each lifecycle is dispatched at most once.
    override fun onLifecycle(context: Context, lifecycle: String?){
        if (lifecycle == null || mDispatchedLifecycle.contains(lifecycle)) {
            return
        }

        mDispatchedLifecycle.add(lifecycle)

        when (lifecycle) {
            LIFECYCLE_APPLICATION_CREATE -> {
                onApplicationCreate(context)
            }
            LIFECYCLE_INIT -> {
                onInit(context)
            }
            LIFECYCLE_PREPARE -> {
                onPrepare(context)
            }
        }
    }

    open fun onApplicationCreate(context: Context) {

    }

    open fun onInit(context: Context) {

    }

    open fun onPrepare(context: Context) {

    }

}
