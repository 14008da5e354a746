package com.netease.ncg.hex

/**
 * Holds an app id, download URL and md5. It is valid only when the id and URL are non-empty, and
 * toString leaves out the md5.
 */
data class MiniDownloadData(
    val appid: String,
    val downloadUrl: String,
    val md5: String,
) {
    fun isValid(): Boolean {
        return appid.isNotEmpty() && downloadUrl.isNotEmpty()
    }

    override fun toString(): String {
        return "MiniDownloadData-appid:${appid}, downloadUrl:${downloadUrl}"
    }
}
