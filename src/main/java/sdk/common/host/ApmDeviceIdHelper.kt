/*
 * Supplies the environment name, the debug level and the device id. Each public method first
 * offers its call to PatchProxy; a non-null result replaces the method's own body. getDebugLevel
 * resolves once and caches the level. Debug mode in the core config gives 2; otherwise a flag file
 * in the external files dir holding a number from 2 to 7 gives that number, and anything else
 * gives -1. reportDid pushes the device id into the app-log header once a non-empty id exists.
 */
package sdk.common.host

import android.content.Context
import com.bytedance.applog.AppLog
import com.bytedance.common.utility.io.IOUtils
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

object ApmDeviceIdHelper {
    /**
     * UNSET_LEVEL marks the cache as unresolved; ERROR_LEVEL is cached when no valid level is
     * found, and because it is below 0, isDebugEnabled then depends only on the local-test check.
     */
    private const val UNSET_LEVEL = -2
    private const val ERROR_LEVEL = -1

    private const val DID_KEY = "apm_insight_did"

    // hot-fix redirection hook
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    /**
     * Only getDebugLevel writes this, and only while it is unset, so a flag file added later goes
     * unseen for the rest of the process.
     */
    private var cachedDebugLevel: Int = UNSET_LEVEL

    fun getEnvironmentName(context: Context): String{
        val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false,
            "e9e69c97885b47540f3a31ec453837e1")
        if (result != null) {
            return result.result as String
        }
        if (AppInfoUtil.isLocalTest(context))
        {
            return "local_test"
        }
        return "osdk"
    }
    fun isDebugEnabled(context: Context): Boolean {
        val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false,
            "fc13f0f56f328c6d085615e962bb49d5")
        if (result != null) {
            return result.result as Boolean
        }
        // Any cached level from 2 to 7 passes; -1 passes only when AppInfoUtil.isLocalTest is
        // true.
        return getDebugLevel(context) >= 0 || AppInfoUtil.isLocalTest(context)
    }

    fun getDebugLevel(context: Context): Int {
        val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false,
            "861e58553f54eecfd19ca01cfd201c6f")
        if (result != null) {
            return result.result as Int
        }
        if (cachedDebugLevel != UNSET_LEVEL) {
            return cachedDebugLevel
        }

        if (CommonCoreData.getInstance().config.debugMode) {
            cachedDebugLevel = 2
            return cachedDebugLevel
        }

        var streamReader: InputStreamReader? = null
        var reader: BufferedReader? = null

        try {
            // Only a file whose name ends with debugMd5 from the loaded monitor settings is read.
            val debugFlagFile = File(context.getExternalFilesDir(null), "jaldalix_debug${MonitorSettings.load().vlogSettings.debugMd5}")
            if (debugFlagFile.isFile && debugFlagFile.exists()) {
                streamReader = InputStreamReader(FileInputStream(debugFlagFile))
                reader = BufferedReader(streamReader)
                val levelText = reader.readLine()
                // An empty file makes readLine return null, and null or non-numeric text throws
                // here; the catch prints the error and the level falls to -1, as it does for
                // numbers such as 1 or 8.
                val level = levelText.toInt()
                if (level in 2..7) {
                    cachedDebugLevel = level
                    return cachedDebugLevel
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            // Runs on every path, including the early return with a valid level.
            IOUtils.close(streamReader)
            IOUtils.close(reader)
        }

        cachedDebugLevel = ERROR_LEVEL
        return cachedDebugLevel
    }

    /**
     * Set only after a non-empty id was handed over, so reportDid retries on later calls until an
     * id exists.
     */
    private val didReported = AtomicBoolean(false)

    fun reportDid() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false,
                "2ddd98b4bb39d6b76f51d98627fa21f9") != null) {
            return
        }
        if (didReported.get())
        {
            return
        }
        // Reads the id from the app-log instance keyed by 234224 as a string; a null instance or
        // id ends here and leaves the flag false.
        val did = (AppLog.getInstance(234224.toString())?.did)

        if (StringUtil.isNullOrEmpty(did))
        {
            return
        }

        val map = HashMap<String, Any>()
        map[DID_KEY] = did!!
        // If the service is absent, the header is skipped but the flag is still set.
        ServiceManager.getService(IAppLogService::class.java)?.setHeaderInfo(map)
        didReported.set(true)
    }

    fun getDid(): String {
        val result: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false,
            "3f5435b5758bfbb19b32cfec9141b6e2")
        if (result != null) {
            return result.result as String
        }
        // Returns an empty string when the instance or its id is null.
        return AppLog.getInstance(234224.toString())?.did?:""
    }
}
