package com.bytedance.ttgame.tob.common.host.base.api.utils

import android.net.Uri

/**
 * Des: helper functions for Uri queries.
 *
 */
object UriUtils {

    /**
     * Search all query keys in url and return amount of keys
     */
    @JvmStatic
    fun findQuery(url: String, queryKey: String): Int {
        return findQuery(Uri.parse(url), StringBuilder(url), queryKey)
    }

    /**
     * Search all query keys in Uri and return amount of keys
     */
    @JvmStatic
    fun findQuery(uri: Uri, url: StringBuilder, queryKey: String): Int {
        var amount = 0
        var finalUrl = url
        // Values come decoded from the Uri but are matched against the raw string, so a
        // percent-encoded value is not found or counted.
        uri.getQueryParameters(queryKey).forEach {
            val query = "?$queryKey=$it"
            val queryAnd = "&$queryKey=$it"
            // Cutting each match from the builder lets a repeated value, as in "k=1&k=1", find its
            // next occurrence.
            val startIndex = finalUrl.indexOf(query)
            val startIndexAnd = finalUrl.indexOf(queryAnd)
            if (startIndex > 0) {
                // Cuts from just after the separator. For example, "a?k=v&x=1" loses "k=v&" and
                // becomes "a?x=1".
                val addIndex: Int = if (startIndex + 1 + query.length > finalUrl.length) -1 else 0
                finalUrl = finalUrl.removeRange(startIndex + 1, startIndex + 1 + query.length + addIndex) as StringBuilder
            } else if (startIndexAnd > 0) {
                // At the end of the string, the -1 keeps the range inside it, so "a?x=1&k=v"
                // becomes "a?x=1&".
                val addIndex: Int = if (startIndexAnd + 1 + queryAnd.length > finalUrl.length) -1 else 0
                finalUrl = finalUrl.removeRange(startIndexAnd + 1, startIndexAnd + 1 + queryAnd.length + addIndex) as StringBuilder
            } else {
                // Skips to the next value without counting it.
                return@forEach
            }
            amount++
        }

        return amount
    }

    /**
     * remove a query from url
     */
    @JvmStatic
    fun removeQuery(url: String, queryKey: String): StringBuilder {
        return removeQuery(Uri.parse(url), StringBuilder(url), queryKey)
    }

    /**
     * remove a query from Uri
     */
    @JvmStatic
    fun removeQuery(uri: Uri, url: StringBuilder, queryKey: String): StringBuilder {
        var finalUrl = url
        uri.getQueryParameters(queryKey).forEach {
            val query = "?$queryKey=$it"
            val queryAnd = "&$queryKey=$it"
            val startIndex = finalUrl.indexOf(query)
            val startIndexAnd = finalUrl.indexOf(queryAnd)
            if (startIndex > 0) {
                // removes "key=value" and the separator that follows it, if any
                val addIndex: Int = if (startIndex + 1 + query.length > finalUrl.length) -1 else 0
                finalUrl = finalUrl.removeRange(startIndex + 1, startIndex + 1 + query.length + addIndex) as StringBuilder
            } else if (startIndexAnd > 0) {
                val addIndex: Int = if (startIndexAnd + 1 + queryAnd.length > finalUrl.length) -1 else 0
                finalUrl = finalUrl.removeRange(startIndexAnd + 1, startIndexAnd + 1 + queryAnd.length + addIndex) as StringBuilder
            }
        }

        return finalUrl
    }

    /**
     * Sets key to newValue, replacing an existing value or appending the pair,
     * and returns the rebuilt Uri.
     */
    @JvmStatic
    fun Uri.addUriParameter(key: String, newValue: String): Uri {
        val value = this.getQueryParameterNames()
        val uri = this.buildUpon().clearQuery()
        var existKey = false
        value.forEach {
            // Names are unique and kept in order, and getQueryParameter gives the first value, so
            // "a=1&a=2" comes out as "a=1".
            uri.appendQueryParameter(it, if (it == key) newValue else this.getQueryParameter(it))
            if (it == key) {
                existKey = true
            }
        }

        if (!existKey) {
            uri.appendQueryParameter(key, newValue)
        }

        return uri.build()
    }

}
