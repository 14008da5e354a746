package jaldalix.optional.applog

import com.bytedance.applog.AppLog
import com.bytedance.applog.encryptor.EncryptorUtil
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.zip.GZIPOutputStream

object AppLogEncryptUtils {

    private const val TAG = "AppLogEncryptUtils"

    // Gzips the request body when AppLog compression is enabled, then encrypts it.
    @JvmStatic
    fun compressRequest(str: String): ByteArray? = run {
        // The initial capacity is only a sizing hint; the buffer grows if the body is larger.
        val byteArrayOutputStream = ByteArrayOutputStream(8192)

        var gzipOutputStream: GZIPOutputStream? = null

        try {
            if (AppLog.getEncryptAndCompress()) {
                gzipOutputStream = GZIPOutputStream(byteArrayOutputStream)
                val value = str.toByteArray(StandardCharsets.UTF_8)
                gzipOutputStream.write(value)
            } else {
                val value = str.toByteArray(StandardCharsets.UTF_8)
                byteArrayOutputStream.write(value)
            }
        } catch (t: Throwable) {
            // On failure the error is logged and whatever bytes were already written still go on
            // to encryption.
            ALogger.e(TAG, "applog request compress error", t)
        } finally {
            // Closing writes the gzip trailer, so it must happen before the buffer is read below.
            closeQuietly(gzipOutputStream)
        }
        encryptPayload(byteArrayOutputStream.toByteArray())
    }

    @JvmStatic
    private fun encryptPayload(value: ByteArray): ByteArray? = run {
        // Encryption follows the same flag as compression; when it is off the bytes pass through
        // unchanged.
        if (AppLog.getEncryptAndCompress()) {
            if (AppLog.getInitConfig()?.encryptor != null) {
                // A configured encryptor wins over EncryptorUtil; the safe calls yield null if the
                // config is missing.
                AppLog.getInitConfig()?.encryptor?.encrypt(value, value.size)
            } else {
                EncryptorUtil.encrypt(value, value.size)
            }
        } else {
            value
        }
    }

    @JvmStatic
    private fun closeQuietly(closeable: Closeable?) {
        // Null is ignored and only IOException is caught; other exceptions propagate.
        closeable?.let {
            try {
                it.close()
            } catch (e: IOException) {
                ALogger.e(TAG, "safe close error", e)
            }
        }
    }
}
