/*
 * Builds one monitor event per ticket-guard step through a shared send. Each event carries code
 * and duration, the error message when there is one, and the step's own fields added by the extra
 * block. Nothing is sent until TicketGuardManager reports itself initialized, so events from
 * before that point are dropped, not queued.
 */
package jaldalix.optional.aweme

import org.json.JSONObject

/**
 * Reports each ticket-guard step to the host's event monitor; code 0 is success.
 */
object GuardReporter {

    @JvmStatic
    fun reportGenKeyPair(securityLevel: Int, code: Int, error: Throwable?, cost: Long) {
        send("bd_ticket_guard_gen_key_pair", code, error?.message, cost) { put("security_level", securityLevel) }
    }

    @JvmStatic
    fun reportLoadPrivateKey(securityLevel: Int, code: Int, error: Throwable?, cost: Long, fromCache: Boolean) {
        send("bd_ticket_guard_load_private_key", code, error?.message, cost) {
            put("security_level", securityLevel)
            put("from_cache", if (fromCache) 1 else 0)
        }
    }

    @JvmStatic
    fun reportCsr(code: Int, error: Throwable?) {
        // The CSR step has no timing, so its duration is sent as 0.
        send("bd_ticket_guard_create_csr", code, error?.message, 0L) {}
    }

    @JvmStatic
    fun reportSecurityLevel(securityLevel: Int, error: Throwable?) {
        // The code comes from the error alone: no error gives 0 and any error gives -1.
        send("bd_ticket_guard_security_level", if (error == null) 0 else -1, error?.message, 0L) {
            put("security_level", securityLevel)
        }
    }

    @JvmStatic
    fun reportProviderRequest(cost: Long, isProviderAdd: Boolean, hasCert: Boolean) {
        send("bd_ticket_guard_provider_request", 0, null, cost) {
            // Booleans are sent as 1 or 0, and isProviderAdd goes out under the key is_csr.
            put("is_csr", if (isProviderAdd) 1 else 0)
            put("has_client_cert", if (hasCert) 1 else 0)
        }
    }

    @JvmStatic
    fun reportClientData(code: Int, message: String?, cost: Long) {
        send("bd_ticket_guard_client_data", code, message, cost) {}
    }

    private fun send(event: String, code: Int, message: String?, cost: Long, extra: JSONObject.() -> Unit) {
        if (!TicketGuardManager.initialized.get()) return
        val params = JSONObject()
        params.put("code", code)
        params.put("duration", cost)
        if (message != null) params.put("message", message)
        // extra runs after the common fields, so reusing one of their keys would overwrite it.
        params.extra()
        TicketGuardManager.ticketGuardInitParam.monitor.onEvent(event, params)
    }
}
