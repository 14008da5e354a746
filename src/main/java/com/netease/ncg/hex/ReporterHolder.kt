/*
 * Gives the rest of the app one place to reach the shared reporter, the application, the URL
 * helper and the pay helper. init must run first: until then every context getter throws. All
 * three reporter getters and the reporter field return the single defaultReporter instance.
 */
package com.netease.ncg.hex

import android.app.Application
import android.content.Context
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl

/**
 * Reaches the app-wide reporter and the application context.
 */
object ReporterHolder {
    /** Builds api addresses under the current server environment. */
    object UrlBuilder {
        /**
         * buildUrl and fullUrl give the same result, since both pass path and args to
         * CGService.apiUrl unchanged.
         */
        @JvmStatic fun buildUrl(path: String, vararg args: Any?): String = CGService.apiUrl(path, *args)
        @JvmStatic fun fullUrl(path: String, vararg args: Any?): String = CGService.apiUrl(path, *args)
    }

    @JvmField
    val defaultReporter: ReporterImpl = ReporterImpl()

    @JvmField
    val reporter: ReporterImpl = defaultReporter

    /**
     * Volatile so that a thread reading the context sees the application that init stored on
     * another thread.
     */
    @Volatile
    private var app: Application? = null

    private val payHelper = PayHelper()

    @JvmStatic fun init(app: Application) {
        this.app = app
    }


    @JvmStatic fun getReporter(): ReporterImpl = defaultReporter
    @JvmStatic fun get(): ReporterImpl = defaultReporter
    @JvmStatic fun reporter(): ReporterImpl = defaultReporter
    /**
     * Each of these four getters uses !!, so it throws NullPointerException when called before
     * init.
     */
    @JvmStatic fun getContext(): Context = app!!
    @JvmStatic fun appContext(): Context = app!!
    @JvmStatic fun getAppContext(): Context = app!!
    @JvmStatic fun getApplication(): Application = app!!
    @JvmStatic fun getUrlBuilder(): UrlBuilder = UrlBuilder
    @JvmStatic fun apiConfig(): UrlBuilder = UrlBuilder
    @JvmStatic fun payService(): PayHelper = payHelper
}
