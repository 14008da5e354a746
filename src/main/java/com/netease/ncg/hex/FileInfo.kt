package com.netease.ncg.hex

/**
 * Mutable holder; the offsets are not checked against each other.
 */
class FileInfo(filePath: String, startOffset: Int, endOffset: Int) {
    var filePath = filePath
    var startOffset = startOffset
    var endOffset = endOffset
}
