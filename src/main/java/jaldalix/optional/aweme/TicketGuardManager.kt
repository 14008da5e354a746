/*
 * Process-wide holder of ticket-guard state, usable only after init has supplied a
 * HostEnvironment, because preferences, the helper and logging all read that environment. init
 * also registers one TicketGuardInterceptor with RetrofitUtils. The ticket is a CSR made by
 * TicketGuardHelper and kept only in memory. The certificate is Base64-encoded and persisted in
 * private SharedPreferences. Ticket data is stored there as JSON per type, with a string-set index
 * of types, and read lazily into an in-memory map.
 */
package jaldalix.optional.aweme

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.google.gson.Gson
import com.bytedance.ttnet.utils.RetrofitUtils
import java.util.concurrent.atomic.AtomicBoolean

object TicketGuardManager {

    private const val CERT_KEY = "sp_key_cert"
    private const val SAVED_TICKET_KEY = "sp_key_saved_ticket_data"
    private const val MANAGER_TAG = "TicketGuardManager"
    private const val TAG = "TicketGuardManager"

    private const val LOG_TAG = "bd-ticket-guard"

    /**
     * Resolves to "sp_TicketGuardManager".
     */
    private const val SP_NAME = "sp_$MANAGER_TAG"

    @Volatile
    private var cachedTicket: String? = null

    @Volatile
    private var cachedCert: String? = null

    private val lock = Object()

    private val sp: SharedPreferences by lazy {
        return@lazy ticketGuardInitParam.applicationContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
    }
    private val gson: Gson by lazy {
        return@lazy Gson()
    }

    val ticketGuardHelper: TicketGuardHelper by lazy {
        TicketGuardHelper(
            ticketGuardInitParam.applicationContext,
            MANAGER_TAG,
            TicketGuardHelper.formatSubject(LOG_TAG, "", "", "")
        )
    }

    /**
     * Reading this before init throws UninitializedPropertyAccessException, which breaks sp,
     * ticketGuardHelper and log.
     */
    lateinit var ticketGuardInitParam: HostEnvironment
        private set

    val providerInjectors: MutableSet<TicketExtractor> = mutableSetOf()
    val consumerInjectors: MutableSet<TokenExtractor> = mutableSetOf()
    val initialized = AtomicBoolean(false)

    @JvmOverloads
    fun init(ticketGuardInitParam: HostEnvironment, callback: ((Boolean) -> Unit)? = null) {
        this.ticketGuardInitParam = ticketGuardInitParam
        // compareAndSet adds the interceptor only once, even across repeated or concurrent init
        // calls. Each call still replaces the environment, and the callback receives true.
        if (initialized.compareAndSet(false, true)) {
            RetrofitUtils.addInterceptor(TicketGuardInterceptor())
        }
        callback?.invoke(initialized.get())
    }

    fun addProviderInjector(providerInjector: TicketExtractor) {
        providerInjectors.add(providerInjector)
    }

    fun removeProviderInjector(providerInjector: TicketExtractor) {
        providerInjectors.remove(providerInjector)
    }

    fun addConsumerInjector(consumerInjector: TokenExtractor) {
        consumerInjectors.add(consumerInjector)
    }

    fun removeConsumerInjector(consumerInjector: TokenExtractor) {
        consumerInjectors.remove(consumerInjector)
    }

    /**
     * Linear scan of the saved map; the first entry whose ticket matches wins. The first call
     * triggers the lazy load from preferences.
     */
    fun getTicketData(ticket: String): TicketData? {
        log("getTicketData: start")
        savedTicketData.values.forEach {
            if (it.getTicket() == ticket) {
                log("getTicketData: success, type=${it.type}")
                return it
            }
        }
        log("getTicketData: failed, can not get corresponding ticketData")
        return null
    }

    /**
     * The volatile field is what makes the unlocked first check see a CSR published by another
     * thread. An empty result counts as missing, so creation is retried on the next call.
     */
    fun getTicket(): String? {
        // double-checked creation of the CSR
        if (cachedTicket.isNullOrEmpty()) {
            synchronized(lock) {
                if (cachedTicket.isNullOrEmpty()) {
                    cachedTicket = ticketGuardHelper.createCsr()
                }
            }
        }

        return cachedTicket
    }

    fun getCert(): String? {
        if (cachedCert.isNullOrEmpty()) {
            // The stored value is already Base64, so getCert returns the encoded form, not the
            // string passed to setCert.
            cachedCert = sp.getString(CERT_KEY, null)
        }
        return cachedCert
    }

    fun setCert(cert: String?) {
        // Null or empty input keeps the previous certificate.
        if (cert.isNullOrEmpty()) return
        // Kotlin encodes as UTF-8, so "ab" becomes bytes 0x61 0x62 and is stored as "YWI=".
        val bytes = cert.toByteArray()
        val base64Cert = Base64.encodeToString(bytes, Base64.NO_WRAP)
        cachedCert = base64Cert
        sp.edit().putString(CERT_KEY, base64Cert).apply()
    }

    fun updateTicketData(ticketData: TicketData) {
        val ticketDataJson = gson.toJson(ticketData).toString()
        log("updateTicketData: type=${ticketData.type}")
        // Replaces any earlier data of the same type. The whole index of types is then rewritten
        // so the lazy loader can find every JSON entry.
        savedTicketData[ticketData.type] = ticketData
        sp.edit().run {
            putString(ticketData.type, ticketDataJson)
            putStringSet(SAVED_TICKET_KEY, savedTicketData.keys)
            apply()
        }
    }

    fun log(msg: String) {
        ticketGuardInitParam.logger.log(LOG_TAG, msg)
    }

    /**
     * Loaded once, on first access. A listed type with no stored JSON yields null from Gson and is
     * skipped.
     */
    private val savedTicketData: MutableMap<String, TicketData> by lazy {
        log("load savedTicketData start")
        val ret = mutableMapOf<String, TicketData>()

        val savedTicketKey = sp.getStringSet(SAVED_TICKET_KEY, null)
        // A missing or empty index leaves the map empty.
        if (savedTicketKey?.isNotEmpty() == true) {
            savedTicketKey.forEach { type ->
                val ticketData = gson.fromJson(
                    sp.getString(type, null),
                    TicketData::class.java
                )
                ticketData?.run { ret[type] = this }
            }
        }
        log("load savedTicketData finish, types=${ret.keys}")
        ret
    }
}
