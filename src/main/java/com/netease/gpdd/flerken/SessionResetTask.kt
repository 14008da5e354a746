/*
 * Runnable that either clears the tracker's session id (Reset) or, when it runs, fills an empty
 * session id with a newly generated one (Ensure).
 */
package com.netease.gpdd.flerken

internal class SessionResetTask(
    private val kind: Kind,
    private val provider: ActivityLifecycleCallbackProvider
) : Runnable {
    enum class Kind {
        Reset,
        Ensure
    }

    override fun run() {
        when (kind) {
            Kind.Reset -> {
                provider.tracker.sessionId = ""
            }
            Kind.Ensure -> {
                if (provider.tracker.sessionId.isEmpty()) {
                    provider.tracker.sessionId = provider.tracker.generateSessionId()
                }
            }
        }
    }
}
