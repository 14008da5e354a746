/*
 * Accepts files only in the given directory whose key, the text between the last '_' and the first
 * '.', lies from minKey to maxKey inclusive by string comparison.
 */
package com.netease.ncg.hex

import java.io.File
import java.io.FilenameFilter

class RangeFilenameFilter(
    private val dir: File,
    private val minKey: String,
    private val maxKey: String
) : FilenameFilter {

    override fun accept(dir: File, name: String): Boolean {
        if (dir.absolutePath != this.dir.absolutePath) return false
        val start = name.lastIndexOf('_') + 1
        val end = name.indexOf('.')
        if (end < start) return false
        val key = name.substring(start, end)
        return key >= minKey && key <= maxKey
    }
}
