/*
 * Keeps a text payload in an encrypted file whose name is the record's sequence string, and
 * restores such records from a directory. save seals the object with an AES cipher and writes it
 * through a cipher stream. loadCaches scans a directory, keeps only names that start with a
 * 13-digit timestamp older than five seconds, and decrypts each one via fromFile. A record is kept
 * only if its decrypted sequence matches the file name and it has data. forEachCache passes each
 * restored record, with the directory, to a callback.
 */
package com.netease.android.cloudgame.enhance.analysis

import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.netease.android.cloudgame.utils.safeClose
import com.netease.ncg.hex.XLogHelper
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.Locale
import java.util.Random
import javax.crypto.Cipher
import javax.crypto.CipherInputStream
import javax.crypto.CipherOutputStream
import javax.crypto.SealedObject
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * 加密保存到文件的数据缓存，文件名即 mSeq
 */
internal class FileCache : Serializable {
    /**
     * Current epoch milliseconds (13 digits) followed by a zero-padded random number from 0 to
     * 999998, e.g. 1505377940964 + 000962 gives 1505377940964000962; loadCaches reads the first 13
     * characters back as the timestamp.
     */
    var mSeq: String = String.format(Locale.US, "%s%06d", System.currentTimeMillis(), Random().nextInt(999999))
    var mData: String? = null

    interface ListCallback {
        @WorkerThread
        fun onLoaded(list: MutableList<FileCache>)
    }

    interface ItemCallback {
        @WorkerThread
        fun onCache(cache: FileCache, filePath: String)
    }

    companion object {

        const val serialVersionUID = -6618479841127325712L

        @WorkerThread
        fun loadCaches(filePath: String?): MutableList<FileCache> {
            val caches: MutableList<FileCache> = ArrayList()
            val dir = File(filePath)
            if (dir.exists() && dir.isDirectory) {
                val files = dir.listFiles()
                // Only direct entries of the directory are scanned, and the list order is whatever
                // listFiles returns.
                files?.forEach files@{ file ->
                    val fileName = file.name
                    var id = 0L
                    // filename like 1505377940964000962
                    var couldRestore = !TextUtils.isEmpty(fileName) && fileName.length >= 13
                    if (couldRestore) {
                        try {
                            val timestampStr = fileName.substring(0, 13)
                            id = timestampStr.toLong()
                            // couldRestore when 5s ago
                            couldRestore = System.currentTimeMillis() - id > 5000
                        } catch (ex: NumberFormatException) {
                            // delete files not in required format
                            val redundancy = File(dir, fileName)
                            redundancy.delete()
                            couldRestore = false
                        }
                    }
                    if (couldRestore) {
                        // A restored file is not removed here; callers can use delete with the
                        // same directory once they have handled it.
                        val fileCache = FileCache()
                        if (fileCache.fromFile(file.absolutePath)) {
                            caches.add(fileCache)
                        }
                    }
                }
            }
            return caches
        }

        @WorkerThread
        fun forEachCache(filePath: String, delegate: ItemCallback) {
            // Runs on the caller's thread, so the callback runs there too, once per restored
            // record and in list order.
            val caches = loadCaches(filePath)
            if (caches.isEmpty()) {
                return
            }
            caches.forEach {
                // The directory path is passed along so the callback can call delete(path) on that
                // record.
                delegate.onCache(it, filePath)
            }
        }
    }

    private fun fromFile(filePath: String): Boolean {
        val cacheFile = File(filePath)
        if (!cacheFile.exists() || !cacheFile.isFile) {
            return false
        }
        var fis: FileInputStream? = null
        var bis: BufferedInputStream? = null
        var cis: CipherInputStream? = null
        var ois: ObjectInputStream? = null
        try {
            fis = FileInputStream(cacheFile)
            bis = BufferedInputStream(fis)
            val cipher = createCipher(false)
            cis = CipherInputStream(bis, cipher)
            ois = ObjectInputStream(cis)
            val so = ois.readObject() as SealedObject
            val fileCache = so.getObject(cipher) as FileCache
            // The name check is case-insensitive, and a record with null or empty data is rejected
            // even if it decrypts.
            if (cacheFile.name.equals(fileCache.mSeq, ignoreCase = true) && fileCache.mData?.isNotEmpty() == true) {
                this.mSeq = fileCache.mSeq
                this.mData = fileCache.mData
                return true
            }
        } catch (cnfe: ClassNotFoundException) {
            // Only a class-loading failure deletes the file; other read or decrypt errors keep it
            // for a later attempt.
            cacheFile.delete()
            XLogHelper.throwableStack(cnfe)
        } catch (e: Exception) {
            XLogHelper.throwableStack(e)
        } finally {
            fis?.safeClose()
            bis?.safeClose()
            ois?.safeClose()
            cis?.safeClose()
        }
        return false
    }

    fun delete(path: String): Boolean {
        // Builds the same path that save writes to, so it only works with the directory the record
        // was saved in.
        val cacheDir = File("$path${File.separator}$mSeq")
        if (!cacheDir.exists() || !cacheDir.isFile) {
            return false
        }
        return cacheDir.delete()
    }

    fun save(path: String) {
        val cacheDir = File(path)
        // 保证目录存在
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            return
        }
        val cacheFile = File("$path${File.separator}$mSeq")
        // An old file with the same name is removed first, so the new write does not mix with old
        // bytes.
        if (cacheFile.isFile) {
            cacheFile.delete()
        }
        var fos: FileOutputStream? = null
        var bos: BufferedOutputStream? = null
        var oos: ObjectOutputStream? = null
        var cos: CipherOutputStream? = null
        try {
            fos = FileOutputStream(cacheFile)
            bos = BufferedOutputStream(fos)
            val cipher = createCipher(true)
            // The sealed copy is made before the streams open, so it holds mSeq and mData as they
            // were at this moment.
            val so = SealedObject(this, cipher)
            cos = CipherOutputStream(bos, cipher)
            oos = ObjectOutputStream(cos)
            oos.writeObject(so)
        } catch (e: IOException) {
            XLogHelper.throwableStack(e)
            // On an I/O error the partial file is removed, so loadCaches never sees it; other
            // exceptions leave the file as it is.
            if (cacheFile.exists()) {
                cacheFile.delete()
            }
        } catch (e: Exception) {
            XLogHelper.throwableStack(e)
        } finally {
            cos?.safeClose()
            oos?.safeClose()
            fos?.safeClose()
            bos?.safeClose()
        }
    }

    /**
     * Each call builds a new cipher from the same key and IV, so data written by save can be read
     * back by fromFile; returns null if setup fails.
     */
    fun createCipher(encryptMode: Boolean): Cipher? {
        val keySpec = SecretKeySpec("onesdkforncgkkkk".toByteArray(Charsets.UTF_8), "AES/CBC/PKCS5Padding")
        val ivp = IvParameterSpec("1a8b3292l1w08fe2".toByteArray(Charsets.UTF_8))
        try {
            val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
            cipher.init(if (encryptMode) Cipher.ENCRYPT_MODE else Cipher.DECRYPT_MODE, keySpec, ivp)
            return cipher
        } catch (e: Exception) {
            XLogHelper.throwableStack(e)
        }
        return null
    }

    /**
     * Returns this, so a new record can be filled and saved in one chain, e.g.
     * FileCache().fromData(text).save(dir).
     */
    fun fromData(data: String) = apply {
        this.mData = data
    }
}
