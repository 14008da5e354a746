/*
 * Turns on a debug crash-capture mode. A dialog, shown once per process, lets the user either
 * start capture or view the last crash. Starting makes this class the process default
 * uncaught-exception handler. Each crash is then serialized into the app cache's crash folder, a
 * shared-preferences flag is set, and after a delay the earlier default handler gets the crash. On
 * a later run the flag opens the debug activity, and opening that activity clears the flag. init
 * must run first, because crash paths and preferences use the context it stores.
 */
package sdk.common.host

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.widget.Toast
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.common.host.main.debug.DebugModeActivity
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections
import java.util.Date

/**
 * Debug mode manager
 *
 */
class DebugModeManager : Thread.UncaughtExceptionHandler {

    companion object {
        @JvmStatic
        val INSTANCE = DebugModeManager()

        @JvmStatic
        var dialogShown = false

        /**
         * Captured when the companion is first initialized, so when that happens before start() it
         * is the earlier default handler. It may be null, in which case DefaultHandlerDispatcher
         * forwards nothing.
         */
        val defaultHandler: Thread.UncaughtExceptionHandler? =
            Thread.getDefaultUncaughtExceptionHandler()
    }

    val TAG = "DebugModeManager"

    var mContext: Context? = null
    /**
     * Each is created on first use and then cached for the life of this instance.
     */
    private val handlerLazy = lazy(HandlerProvider(this))
    private val crashFlagLazy = lazy(CrashFlagProvider(this))

    fun registerInterceptor() {
        val retrofitService = ServiceManager.getService(IRetrofitService::class.java)
        retrofitService.addInterceptor(InterceptorFactory)
    }

    fun prepare(context: Context) {
        this.init(context)
    }


    /**
     * Synchronized on this instance and guarded by the static dialogShown, so the dialog appears
     * at most once per process. The stored context is still refreshed on every call.
     */
    @Synchronized
    fun init(context: Context) {
        if (!dialogShown) {
            val dialog = AlertDialog.Builder(context)
            dialog.setTitle("Debug Mode")
            val inforResId =
                DynamicR.getResId("debug_mode_remind_message", "string")
            dialog.setMessage(inforResId)
            dialog.setCancelable(false)
            // init itself installs nothing; the crash handler is set only when start() runs from
            // this button.
            dialog.setPositiveButton("知道了") { dialog, _ ->
                dialog?.cancel()
                start()
            }

            // This choice opens the viewer without calling start(), so no handler is installed.
            dialog.setNegativeButton(
                "查看上一次崩溃栈"

            ) { dialog, _ ->
                dialog?.cancel()
                openDebugActivity()
            }
            dialog.show()
            dialogShown = true
        }

        // Stores the application context, not the caller's, for the later toasts, preference
        // access and activity starts.
        this.mContext = context.applicationContext
    }

    /**
     * Installs the handler first, then checks the flag left by an earlier run, so a crash in that
     * run opens the viewer right away.
     */
    fun start() {
        Thread.setDefaultUncaughtExceptionHandler(this)
        // Compared with true because the flag is null if mContext was unset when it was first
        // read.
        if (hasRecentCrash == true) {
            Toast.makeText(
                mContext, DynamicR.getResId(
                    "debug_mdoe_showing_recent_crash_message",
                    "string"
                ), Toast.LENGTH_SHORT
            )
                .show()

            openDebugActivity()

        }
    }

    fun openDebugActivity() {
        val recentCrashPrefs = mContext?.getSharedPreferences("debug_mode_prefs", Context.MODE_PRIVATE)
        val recentCrashPrefsEditor = recentCrashPrefs?.edit()

        // Clearing before launch keeps a later run from reopening the viewer for the same crash.
        recentCrashPrefsEditor?.putBoolean("last_crash_happened", false)
        recentCrashPrefsEditor?.commit()

        val debugActivityIntent = Intent(mContext, DebugModeActivity::class.java)
        // NEW_TASK is needed because mContext is an application context, not an Activity.
        debugActivityIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        mContext?.startActivity(debugActivityIntent)
    }

    /**
     * Runs on the crashing thread: it logs, saves the throwable, raises the flag, and then hands
     * the toast and the delayed handoff to the background handler thread.
     */
    override fun uncaughtException(t: Thread, e: Throwable?) {

        ALogger.d(TAG, t.toString())
        ALogger.d(TAG, Log.getStackTraceString(e))

        // The write's result is ignored, so the flag below is set even when saving fails.
        writeObjectToFile(e, createCrashFile())

        val recentCrashPrefs = mContext?.getSharedPreferences("debug_mode_prefs", Context.MODE_PRIVATE)
        val recentCrashPrefsEditor = recentCrashPrefs?.edit()

        recentCrashPrefsEditor?.putBoolean("last_crash_happened", true)
        // commit writes synchronously, so the flag reaches disk before the next handler may end
        // the process.
        recentCrashPrefsEditor?.commit()

        handler.post {
            Toast.makeText(
                mContext,
                DynamicR.getResId("debug_mode_record_crash_information", "string"),
                Toast.LENGTH_SHORT
            ).show()
        }

        // The 2000 ms delay gives the toast time to show before the earlier default handler gets
        // the same thread and throwable.
        handler.postDelayed(DefaultHandlerDispatcher(t, e), 2000)

    }

    /**
     * mContext!! throws if init never ran. mkdir creates only the last folder level under the
     * cache dir.
     */
    private fun getCrashDir(): File {
        val path = mContext!!.getCacheDir().toString() + File.separator + "crash"
        val crashDir = File(path)
        if (!crashDir.exists()) {
            crashDir.mkdir()
        }

        return crashDir
    }

    /**
     * Date.toString has one-second resolution, so two crashes in the same second share one file
     * and the later one overwrites the earlier.
     */
    private fun createCrashFile(): File {
        val dateTime = Date().toString()
        return File(getCrashDir().toString() + File.separator + dateTime)
    }

    /**
     * Returns an empty list when the folder can't be listed. Files that don't read back as a
     * Throwable are skipped, and each kept entry carries its file's last-modified time.
     */
    fun getCrashReports(): List<TimedThrowable> {
        val files = getCrashDir().listFiles() ?: return ArrayList()

        val errors: MutableList<TimedThrowable> = ArrayList()

        for (file in files) {
            val error = readObjectFromFile(file)
            if (error is Throwable) {
                errors.add(TimedThrowable(error, file.lastModified()))
            }
        }

        // Sorted in the reverse of TimedThrowable's own Comparable ordering.
        Collections.sort(errors, Collections.reverseOrder<TimedThrowable>())

        return errors
    }

    /**
     * Overwrites the file with Java serialization and returns true only when writeObject and flush
     * both succeed. Both streams are closed on every path.
     */
    @Suppress("BooleanMethodIsAlwaysInverted")
    private fun writeObjectToFile(obj: Serializable?, file: File): Boolean {

        var fos: FileOutputStream? = null
        var oos: ObjectOutputStream? = null

        try {
            fos = FileOutputStream(file)
            oos = ObjectOutputStream(fos)

            oos.writeObject(obj)
            oos.flush()

            return true
        } catch (e: IOException) {
            Log.d(TAG, e.toString())
        } finally {
            try {
                oos?.close()
            } catch (e: IOException) {
                Log.d(TAG, e.toString())
            }

            try {
                fos?.close()
            } catch (e: IOException) {
                Log.d(TAG, e.toString())
            }
        }

        return false
    }

    /**
     * Returns null for a missing file, a directory, or any read failure. A file that fails with
     * InvalidClassException is deleted, so later listings skip it.
     */
    @Suppress("BooleanMethodIsAlwaysInverted")
    private fun readObjectFromFile(file: File?): Serializable? {
        var result: Serializable? = null

        if (null == file || !file.exists() || file.isDirectory) {
            return null
        }

        var fis: FileInputStream? = null
        var ois: ObjectInputStream? = null

        try {
            fis = FileInputStream(file)
            ois = ObjectInputStream(fis)

            @Suppress("UNCHECKED_CAST")
            result = ois.readObject() as Serializable
        } catch (e: IOException) {
            if (e is InvalidClassException) {
                file.delete()
            }

            Log.d(TAG, e.toString())
        } catch (e: ClassNotFoundException) {
            Log.d(TAG, e.toString())
        } finally {
            try {
                fis?.close()
            } catch (e: IOException) {
                Log.d(TAG, e.toString())
            }

            try {
                ois?.close()
            } catch (e: IOException) {
                Log.d(TAG, e.toString())
            }
        }

        return result
    }

    private val handler: Handler
        get() = handlerLazy.value


    /**
     * Read once, on first access, and then cached. If mContext is null at that moment, null is
     * cached and kept.
     */
    private val hasRecentCrash: Boolean?
        get() = crashFlagLazy.value


    /**
     * Implements Function0 so lazy() can take it directly. The first use of handler starts one
     * HandlerThread named with TAG, whose looper runs the posted toast and handoff.
     */
    private class HandlerProvider(private val owner: DebugModeManager) :
        Function0<Handler> {
        override fun invoke(): Handler {
            return createHandler()
        }

        @Suppress("WeakerAccess")
        fun createHandler(): Handler {
            val handlerThread = HandlerThread(owner.TAG)
            handlerThread.start()

            return Handler(handlerThread.looper)
        }
    }

    private class CrashFlagProvider(private val owner: DebugModeManager) :
        Function0<Boolean?> {
        override fun invoke(): Boolean? {
            return readCrashFlag()
        }

        private fun readCrashFlag(): Boolean? {
            val recentCrashPrefs =
                owner.mContext?.getSharedPreferences("debug_mode_prefs", Context.MODE_PRIVATE)

            // A missing key counts as false.
            return recentCrashPrefs?.getBoolean("last_crash_happened", false)
        }
    }
}
