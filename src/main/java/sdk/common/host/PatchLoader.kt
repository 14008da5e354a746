package sdk.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import java.io.File

/**
 * Loads hot patches from the app's "gsdk_patch" folder, main process only. The patch runtime here
 * runs no patch code, so a found patch is only reported.
 */
object PatchLoader {
    private const val TAG = "PatchLoader"
    private var patchDir: File? = null

    fun init(context: Context, isMainProcess: Boolean): Boolean {
        if (!isMainProcess) return false
        patchDir = File(context.filesDir, "gsdk_patch")
        return true
    }

    fun loadLocalPatch() {
        val patches = patchDir?.listFiles()?.filter { it.name.endsWith(".jar") } ?: emptyList()
        ALogger.i(TAG, "local patches: ${patches.size}, none applied")
    }

    fun load() {
        loadLocalPatch()
    }
}
