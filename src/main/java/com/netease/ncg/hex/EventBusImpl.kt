/*
 * Registration scans a subscriber's class and its superclasses once and caches the annotated
 * one-parameter methods; post moves delivery onto the main thread, where dispatch filters the
 * cached handlers by parameter type and event name.
 */
package com.netease.ncg.hex

import android.os.Handler
import android.os.Looper
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Delivers each posted event, on the main thread, to every registered handler (a method
 * annotated with [Subscribe], [EventSubscriber] or [EventSubscribe]) whose parameter type the event
 * has. A [BaseEvent] goes only to handlers that name it or name nothing.
 */
open class EventBusImpl : EventDispatcher {
    /**
     * One cached handler: its subscriber, the reflected method and the annotation's names, where
     * no names or only empty ones accept any name.
     */
    private class Handler2(val target: Any, val method: Method, val names: Array<out String>)

    /**
     * Dispatch calls subscribers in this map's order; registering an object again replaces its
     * handler list but keeps its first position.
     */
    private val subscribers = LinkedHashMap<Any, List<Handler2>>()
    private val mainHandler = Handler(Looper.getMainLooper())

    override fun register(subscriber: Any) {
        val handlers = ArrayList<Handler2>()
        var c: Class<*>? = subscriber.javaClass
        val seen = HashSet<String>()
        while (c != null && c != Any::class.java) {
            for (m in c.declaredMethods) {
                val names = m.getAnnotation(Subscribe::class.java)?.value
                    ?: m.getAnnotation(EventSubscriber::class.java)?.value
                    ?: m.getAnnotation(EventSubscribe::class.java)?.value
                    ?: continue
                if (m.parameterTypes.size != 1) continue
                // An override is met first in the subclass and again in its superclass under the
                // same key, so only the most derived method is kept and runs once.
                if (!seen.add(m.name + m.parameterTypes[0].name)) continue
                // This lets private handler methods be invoked.
                m.isAccessible = true
                handlers.add(Handler2(subscriber, m, names))
            }
            c = c.superclass
        }
        synchronized(subscribers) { subscribers[subscriber] = handlers }
    }

    override fun unregister(subscriber: Any) {
        synchronized(subscribers) { subscribers.remove(subscriber) }
    }

    fun isRegistered(subscriber: Any): Boolean = synchronized(subscribers) { subscribers.containsKey(subscriber) }

    override fun post(event: Any) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event)
        } else {
            mainHandler.post { dispatch(event) }
        }
    }

    fun publish(event: Any) = post(event)

    private fun dispatch(event: Any) {
        // A copy taken under the lock, so handlers may register or unregister while the loop runs.
        val targets = synchronized(subscribers) { subscribers.values.flatten() }
        val name = (event as? BaseEvent)?.name
        for (h in targets) {
            if (!h.method.parameterTypes[0].isInstance(event)) continue
            // Example: an event named "pay" skips a handler annotated ("login") but reaches one
            // annotated ("pay", "login") or one with no names.
            if (name != null && h.names.any { it.isNotEmpty() } && name !in h.names) continue
            // A handler unregistered by an earlier one in this round is skipped.
            if (!synchronized(subscribers) { subscribers.containsKey(h.target) }) continue
            try {
                h.method.invoke(h.target, event)
            } catch (e: InvocationTargetException) {
                // The handler's own exception is rethrown unwrapped, and handlers after it in this
                // round are not called.
                throw e.targetException
            }
        }
    }

    companion object {
        @JvmStatic
        val default: EventBusImpl = MessageBusImpl()
    }
}
