/*
 * Posts a JSON body to a report endpoint on a new background thread and shows the outcome as a
 * toast on the main thread; it also reads the app's label. Setting reportHost sends reports to
 * another scheme, host and port, keeping the path and query of the given URL. reportHost is read
 * once when report is called, so a later change does not affect a report already started.
 */
package sdk.common.host

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL

internal object ErrorReporter {
    /** scheme://host[:port] the reports go to in place of the URL's own host; unset, they go to the URL as given. */
    @JvmStatic
    var reportHost: String? = null

    fun report(urlStr: String, body: String, context: Context) {
        val host = reportHost
        Thread( Runnable() {
            var connection: HttpURLConnection? = null
            try {

                val url = if (host == null) URL(urlStr) else URL(host + URL(urlStr).file)

                connection = url.openConnection() as HttpURLConnection
                // 设置请求方式
                connection.requestMethod = "POST"
                // 设置超时时间
                connection.connectTimeout = 3000
                // Output must be enabled before connect so the body can be written to the open
                // connection afterwards.
                connection.doOutput = true
                connection.doInput = true
                connection.useCaches = false
                connection.instanceFollowRedirects = true
                connection.addRequestProperty("Content-Type", "application/json")

                connection.connect()

                val os: OutputStream = connection.getOutputStream()
                os.write(body.toByteArray())
                os.flush()
                os.close()

                val result = StringBuilder()
                // Only a 200 reply is read into result. Other status codes skip the read and still
                // lead to the success toast unless an IOException is thrown.
                if (connection.responseCode == 200) {
                    var line: String?
                    val br = BufferedReader(
                            InputStreamReader(connection.inputStream))
                    while (br.readLine().also { line = it } != null) {
                        result.append(line).append("\n")
                    }
                    br.close()
                }
                // Toasts have to be shown from the main looper, so every outcome is posted there
                // from the worker thread.
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        Toast.makeText(context, "上报成功", Toast.LENGTH_SHORT).show()
                    }
                })
            } catch (e: IOException) {
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        Toast.makeText(context, "上报失败$e", Toast.LENGTH_SHORT).show()
                    }
                })
            } finally {
                // A failure while disconnecting is shown as a failure toast too, so it does not
                // escape the worker thread.
                try {
                    connection?.disconnect()
                } catch (e: Exception) {
                    Handler(Looper.getMainLooper()).post(object : Runnable {
                        override fun run() {
                            Toast.makeText(context, "上报失败$e", Toast.LENGTH_SHORT).show()
                        }
                    })
                }
            }
        }).start()
    }

    /**
     * Resolves the label resource id from the package info. On any failure, such as a label with
     * no resource id, it prints the stack trace and returns an empty string.
     */
    fun getAppName(context: Context): String {
        try {
            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(
                    context.packageName, 0)
            val labelRes = packageInfo.applicationInfo.labelRes
            return context.resources.getString(labelRes)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }
}
