package com.netease.ncg.hex

/** Api address builder: the path (a format with its arguments) under CGService's api url. */
object ApiUrl {
    @JvmStatic
    fun build(path: String, vararg args: Any?): String = CGService.apiUrl(path, *args)
}
