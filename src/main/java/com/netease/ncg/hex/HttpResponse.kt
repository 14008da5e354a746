/*
 * Holds a finished HTTP response. equals compares the body by content rather than by array
 * identity, and hashCode mixes the same four fields with factor 31, so equal objects hash equally.
 */
package com.netease.ncg.hex

class HttpResponse(
    val statusCode: Int,
    val statusMessage: String,
    val headers: Map<String, List<String>>,
    val data: ByteArray
) {
    override fun equals(other: Any?): Boolean {
        return this === other || other is HttpResponse && statusCode == other.statusCode && statusMessage == other.statusMessage && headers == other.headers &&
            data.contentEquals(other.data)
    }

    override fun hashCode(): Int {
        var result = statusCode
        result = 31 * result + statusMessage.hashCode()
        result = 31 * result + headers.hashCode()
        result = 31 * result + data.contentHashCode()
        return result
    }

    /**
     * Prints every body byte, so a large body gives a long string.
     */
    override fun toString(): String {
        return "Response(statusCode=$statusCode, statusMessage=$statusMessage, headers=$headers, data=${data.contentToString()})"
    }
}
