package com.netease.ncg.hex

import org.json.JSONObject
import java.io.File
import java.io.RandomAccessFile

/**
 * Channel data carried inside an APK: id-value pairs kept as JSON in the zip archive comment,
 * which installing and signature checks leave alone.
 */
object ApkChanneling {
    private const val EOCD_SIGNATURE = 0x06054b50
    private const val EOCD_SIZE = 22

    /** The value stored under id, or null. */
    @JvmStatic
    fun getChannel(apk: File, id: Int): String? {
        val values = read(apk).second
        return if (values.has(id.toString())) values.getString(id.toString()) else null
    }

    /**
     * Writes value under id into a copy of apk at temp; with [overwrite] the copy then replaces apk,
     * and with [deleteTemp] the copy is removed afterwards.
     */
    @JvmStatic
    fun changeChannel(apk: File, temp: File, value: String?, overwrite: Boolean, deleteTemp: Boolean, id: Int) {
        val (eocd, values) = read(apk)
        values.put(id.toString(), value)
        val comment = values.toString().toByteArray()
        require(comment.size <= 0xffff) { "channel data too long" }
        temp.parentFile?.mkdirs()
        RandomAccessFile(apk, "r").use { input ->
            temp.outputStream().use { out ->
                val head = ByteArray((eocd + EOCD_SIZE - 2).toInt())
                input.seek(0)
                input.readFully(head)
                out.write(head)
                out.write(comment.size and 0xff)
                out.write((comment.size shr 8) and 0xff)
                out.write(comment)
            }
        }
        if (overwrite) {
            temp.copyTo(apk, true)
        }
        if (deleteTemp) {
            temp.delete()
        }
    }

    /** The end-of-central-directory offset and the comment's values. */
    private fun read(apk: File): Pair<Long, JSONObject> {
        RandomAccessFile(apk, "r").use { f ->
            val length = f.length()
            var pos = length - EOCD_SIZE
            val stop = maxOf(0L, length - EOCD_SIZE - 0xffff)
            while (pos >= stop) {
                f.seek(pos)
                if (Integer.reverseBytes(f.readInt()) == EOCD_SIGNATURE) {
                    f.seek(pos + EOCD_SIZE - 2)
                    val size = f.read() or (f.read() shl 8)
                    if (pos + EOCD_SIZE + size == length) {
                        val comment = ByteArray(size)
                        f.readFully(comment)
                        val values = try {
                            JSONObject(String(comment))
                        } catch (e: Exception) {
                            JSONObject()
                        }
                        return Pair(pos, values)
                    }
                }
                pos--
            }
        }
        throw IllegalArgumentException("not a zip archive: $apk")
    }
}
