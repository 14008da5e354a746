package com.netease.ncg.hex

import android.net.Uri
import android.provider.MediaStore
import androidx.fragment.app.Fragment

fun String.showToast() = EnhanceUtils.showToastText(this)

/** The file path of a picked picture: a file URI's path, or the media store's path for a content URI. */
fun Fragment.getPicturePath(uri: Uri?): String? {
    uri ?: return null
    if (uri.scheme == null || uri.scheme == "file") return uri.path
    val columns = arrayOf(MediaStore.Images.Media.DATA)
    requireContext().contentResolver.query(uri, columns, null, null, null)?.use { cursor ->
        if (cursor.moveToFirst()) return cursor.getString(cursor.getColumnIndexOrThrow(columns[0]))
    }
    return null
}
