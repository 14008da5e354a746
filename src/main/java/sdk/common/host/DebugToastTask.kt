/*
 * Shows a long toast prefixed with a debug-mode marker, using the context held by
 * ZeusManager.contextRef; nothing happens if the reference or its target is null.
 */
package sdk.common.host

import android.content.Context
import android.widget.Toast

internal class DebugToastTask(private val message: String) : Runnable {
    override fun run() {
        var context: Context? = null
        ZeusManager.contextRef?.let {
            context = it.get()
        }
        context?.let {
            Toast.makeText(
                it, "[debug_mode]$message", Toast.LENGTH_LONG
            ).show()
        }
    }
}
