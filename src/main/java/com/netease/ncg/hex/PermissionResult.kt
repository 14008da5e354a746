package com.netease.ncg.hex

/**
 * A pending yes/no answer: actions registered with onProceed run when it is answered yes
 * (respond, onSuccess, onAllowed), those with onCancel when it is answered no (reject, onFailure,
 * onDenied, cancel). Only the first answer counts.
 */
class PermissionResult {
    /** Handles the value an answer carries. */
    interface Callback {
        fun handle(obj: Any?): Any?
    }

    private val proceedActions = ArrayList<Runnable>()
    private val cancelActions = ArrayList<Runnable>()
    private val callbacks = ArrayList<Callback>()
    private var answered = false

    /** The value of the answer, once given. */
    var value: Any? = null
        private set
    var accepted = false
        private set

    fun onProceed(action: Runnable): PermissionResult {
        proceedActions.add(action)
        return this
    }

    fun onCancel(action: Runnable): PermissionResult {
        cancelActions.add(action)
        return this
    }

    fun then(callback: Callback): PermissionResult {
        callbacks.add(callback)
        return this
    }

    fun respond(obj: Any?) = answer(true, obj)
    fun onSuccess(obj: Any?) = answer(true, obj)
    fun onAllowed(obj: Any?) = answer(true, obj)
    fun reject(obj: Any?) = answer(false, obj)
    fun onFailure(obj: Any?) = answer(false, obj)
    fun onDenied(obj: Any?) = answer(false, obj)
    fun cancel(obj: Any?) = answer(false, obj)

    private fun answer(yes: Boolean, obj: Any?) {
        if (answered) return
        answered = true
        accepted = yes
        value = obj
        (if (yes) proceedActions else cancelActions).forEach { it.run() }
        if (yes) callbacks.forEach { it.handle(obj) }
    }
}
