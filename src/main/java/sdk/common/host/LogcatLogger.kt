/*
 * Sends SdkLogger calls to Android Logcat at the matching level, all under one fixed tag.
 */
package sdk.common.host

import android.util.Log

internal class LogcatLogger : SdkLogger {
    override fun d(content: String) {
        Log.d("Luffy", content)
    }

    override fun e(content: String) {
        Log.e("Luffy", content)
    }

    override fun w(content: String) {
        Log.w("Luffy", content)
    }

    override fun v(content: String) {
        Log.v("Luffy", content)
    }
}
