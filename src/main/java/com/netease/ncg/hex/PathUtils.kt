/*
 * Strips directories and the last extension from a path. Null or blank input comes back unchanged.
 */
package com.netease.ncg.hex

import java.io.File

fun getFileNameWithoutExtension(path: String?): String? {
    if (path.isNullOrBlank()) {
        return path
    }

    val dotIndex = path.lastIndexOf('.')
    val slashIndex = path.lastIndexOf(File.separator)

    return if (slashIndex == -1) {
        if (dotIndex != -1) {
            path.substring(0, dotIndex)
        } else {
            path
        }
    } else {
        // A dot before the last separator belongs to a directory name, so "a.b/c" gives "c".
        if (dotIndex != -1 && slashIndex <= dotIndex) {
            path.substring(slashIndex + 1, dotIndex)
        } else {
            path.substring(slashIndex + 1)
        }
    }
}
