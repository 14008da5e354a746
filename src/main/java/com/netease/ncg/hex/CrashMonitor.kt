/*
 * The initialized flag guards init, so only the first call sets up the kit. A user id set before
 * init is held and written into the kit's params during init. Providers registered before init
 * hear onAppReady at that point, and setUserId calls made after init write straight through to the
 * kit.
 */
package com.netease.ncg.hex

import android.content.Context
import com.netease.androidcrashhandler.NTCrashHunterKit

/**
 * The app's side of the crash kit: starts it once, hands it the user id and the parameters of the
 * registered providers, and passes the user agreement on.
 */
object CrashMonitor {
    @JvmField var enabled = true
    @JvmField var initialized = false
    @JvmField var agreementPassed = false
    @JvmField var agreementTaskStarted = false
    @JvmField val infoProviders = ArrayList<CrashParamsProvider>()

    private var ready = false
    private var userId: String? = null

    val instance: CrashMonitor get() = this

    @JvmStatic
    fun init(context: Context) {
        if (initialized) return
        initialized = true
        val kit = NTCrashHunterKit.sharedKit()
        kit.init(context)
        kit.setJavaCrashCallBack(JavaCrashCallback)
        userId?.let { kit.getmCurrentParamsInfo().putParam("uid", it) }
        ready = true
        // Copies the list under its lock and calls the providers outside it, so a provider that
        // registers another one does not change the list being walked. Providers added after init
        // never hear onAppReady from here.
        synchronized(infoProviders) { infoProviders.toList() }.forEach { it.onAppReady() }
    }

    fun isReady(): Boolean = ready

    fun useCustomHandler(): Boolean = false

    fun passUserAgreement(context: Context) {
        NTCrashHunterKit.sharedKit().throughUserAgreement()
    }

    @JvmStatic
    fun setUserId(userId: String?) {
        this.userId = userId
        // Before init the id is only held for init to write; a null id is written as an empty
        // string.
        if (ready) {
            NTCrashHunterKit.sharedKit().getmCurrentParamsInfo().putParam("uid", userId ?: "")
        }
    }

    @JvmStatic
    fun addListener(provider: CrashParamsProvider) {
        synchronized(infoProviders) { infoProviders.add(provider) }
    }

    fun putParams(params: Map<String, String>) {
        val info = NTCrashHunterKit.sharedKit().getmCurrentParamsInfo()
        for ((k, v) in params) info.putParam(k, v)
    }
}
