/*
 * Keeps one FileUploader per project name, shared across threads.
 */
package com.netease.ncg.hex

import java.util.concurrent.ConcurrentHashMap

object FilePickerCache {
    private val filePickers = ConcurrentHashMap<String, FileUploader>()

    fun getFilePicker(project: String, isBlueFp: Boolean): FileUploader {
        var filePicker = filePickers[project]
        if (filePicker == null) {
            filePicker = FileUploader(project, isBlueFp)
            // If another thread stored an uploader first, that one is returned and this one
            // dropped; isBlueFp only counts on first creation.
            val old = filePickers.putIfAbsent(project, filePicker)
            if (old != null) {
                filePicker = old
            }
        }
        return filePicker
    }
}
