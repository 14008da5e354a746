package com.netease.ncg.hex

/** Builds api addresses under the current server environment. */
object UrlBuilder {
    @JvmStatic
    fun build(format: String, vararg args: Any?): String = CGService.apiUrl(format, *args)
}
