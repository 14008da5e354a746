/*
 * Keeps analytics events in the SQLite "events" table and uploads them in batches. enqueue hands
 * each event to handleSaveEvent on the single-thread dbDispatcher, which adds device and app
 * fields to the event's JSON params, inserts the row and signals the conflated uploadChannel. One
 * loop started in init waits on that channel and runs handleRequestEvent. That method repeatedly
 * reads the 100 oldest rows, uploads them in gzipped groups, and deletes each group only after an
 * HTTP 200 response. Uploading is skipped while reportToServerEnabled is false or after a failed
 * delete has set dbFailed.
 */
package com.netease.gpdd.flerken.repo

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteException
import android.database.sqlite.SQLiteFullException
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.Log
import androidx.core.content.contentValuesOf
import com.netease.gpdd.flerken.db.EventTable
import com.netease.gpdd.flerken.util.DeviceId
import com.netease.ncg.hex.AppHolder
import com.netease.ncg.hex.CallerLocator
import com.netease.ncg.hex.FlerkenEvent
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.HttpsUploader
import com.netease.ncg.hex.ScopeHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.util.Locale
import java.util.concurrent.Executors
import java.util.zip.GZIPOutputStream
import kotlin.math.max
import kotlin.math.roundToInt

@SuppressLint("HardwareIds")
object EventRepo {
    /**
     * Checked each time a signal arrives; while false, signals are consumed and dropped, and rows
     * stay stored until a later signal finds it true.
     */
    @JvmField
    var reportToServerEnabled: Boolean = false

    /**
     * Set when a delete after a successful upload fails or finds no database; from then on the
     * upload loop skips every signal, and nothing in this object resets it.
     */
    var dbFailed = false

    /**
     * One thread, so every read and insert done through this dispatcher runs in order, never
     * concurrently.
     */
    val dbDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }

    private val uploadDispatcher by lazy {
        Executors.newFixedThreadPool(1).asCoroutineDispatcher()
    }

    /**
     * CONFLATED keeps at most one pending signal, so send never suspends, and many saves in a row
     * cause one upload pass.
     */
    val uploadChannel by lazy {
        Channel<Unit>(Channel.CONFLATED)
    }

    /**
     * Runs on first use of EventRepo. The initial send makes the loop try rows left from earlier
     * runs without waiting for a new event.
     */
    init {
        ScopeHolder.scope.launch(uploadDispatcher) {
            while (true) {
                uploadChannel.receive()
                if (dbFailed || !reportToServerEnabled) {
                    continue
                }
                handleRequestEvent()
            }
        }
        ScopeHolder.scope.launch(uploadDispatcher) {
            uploadChannel.send(Unit)
        }
    }

    /**
     * Each loop pass handles one batch and returns on an empty table, a failed query, any failed
     * group, or a failed delete.
     */
    suspend fun handleRequestEvent() {
        while (true) {
            val kdeventsList = withContext(dbDispatcher) {
                // With no database the list is empty, so the method returns below.
                val db = EventTable.db ?: return@withContext emptyList()
                try {
                    db.query(
                        "events",
                        EventTable.columns,
                        "",
                        null,
                        "",
                        "",
                        "id ASC",
                        "100"
                    ).use { cursor ->
                        val idxUUID = cursor.getColumnIndex("uuid")
                        val idxLogHubApi = cursor.getColumnIndex("api")
                        val idxLogHubAuth = cursor.getColumnIndex("auth")
                        val idxLogHubToken = cursor.getColumnIndex("token")
                        val idxFlerkenProject = cursor.getColumnIndex("project")
                        val idxFlerkenSecret =
                            cursor.getColumnIndex("project_secret")
                        val idxEventName = cursor.getColumnIndex("name")
                        val idxEventParams = cursor.getColumnIndex("params")

                        val list = mutableListOf<FlerkenEvent>()

                        while (cursor.moveToNext()) {
                            val flerkenEvent = FlerkenEvent(
                                cursor.getString(idxUUID),
                                cursor.getString(idxLogHubApi),
                                cursor.getString(idxLogHubAuth),
                                cursor.getString(idxLogHubToken),
                                cursor.getString(idxFlerkenProject),
                                cursor.getString(idxFlerkenSecret),
                                cursor.getString(idxEventName),
                                cursor.getString(idxEventParams)
                            )
                            list.add(flerkenEvent)
                        }

                        list
                    }
                } catch (cause: SQLiteFullException) {
                    cause.printStackTrace()
                    // A null result hits the elvis return, ending this pass.
                    null
                }
            } ?: return

            if (kdeventsList.isEmpty()) {
                return
            }

            // 按 api 和 auth 分组，每组单独上传
            val groups = LinkedHashMap<String, MutableList<FlerkenEvent>>()
            // LinkedHashMap keeps first-seen order, so groups are sent in id order. Example: rows
            // with (a,u1), (b,u2), (a,u1) give two groups, "a / u1" with two events and "b / u2"
            // with one.
            for (kdEvent in kdeventsList) {
                val key = kdEvent.logHubApi + " / " + kdEvent.logHubAuth
                if (groups.containsKey(key)) {
                    groups[key]!!.add(kdEvent)
                } else {
                    groups[key] = mutableListOf(kdEvent)
                }
            }

            var hasFailure = false

            for (group in groups.values) {
                val eventParamsArray = JSONArray()

                for (kdEvent in group) {
                    // Each stored params string is parsed back and placed in one JSON array per
                    // group.
                    eventParamsArray.put(JSONObject(kdEvent.eventParams))
                }

                val content = eventParamsArray.toString().toByteArray(Charsets.UTF_8)
                // The inner use closes the gzip stream first, which writes its trailer; reading os
                // before that would give incomplete data.
                val compressed = ByteArrayOutputStream().use { os ->
                    GZIPOutputStream(os).use { gos ->
                        gos.write(content)
                    }
                    os.toByteArray()
                }

                val headers = LinkedHashMap<String, String>()

                // Every event in a group shares api and auth by construction; the token is taken
                // from the first event only.
                headers["X-Auth-User"] = group[0].logHubAuth
                headers["X-Auth-Token"] = group[0].logHubToken
                // The body is gzip, but that is announced only through X-Content-Encoding.
                headers["Content-Encoding"] = "identity"
                headers["X-Content-Encoding"] = "gzip"
                headers["X-Content-Type"] = "application/list"
                headers["Content-Type"] = "application/json"

                val response = try {
                    HttpsUploader.upload(
                        group[0].logHubApi,
                        headers,
                        ByteArrayInputStream(compressed),
                        12000,
                        12000,
                    )
                } catch (cause: IOException) {
                    cause.printStackTrace()
                    // The stack is captured on this thread before launching, so the logged caller
                    // location refers to this code rather than the IO thread.
                    val stackTrace = Thread.currentThread().stackTrace

                    ScopeHolder.scope.launch(Dispatchers.IO) {
                        val (tag, caller) = CallerLocator.findCallerLocation(stackTrace)
                        Log.e(tag, HexUtils.newBuilderWithTwo(caller, ": ")
                            .append(HexUtils.newBuilderFrom("response error ").append(cause)
                                .toString()).toString())
                    }

                    null
                }

                // Only status exactly 200 counts; a null response from the catch counts as
                // failure.
                val uploaded = response?.statusCode == 200

                if (uploaded) {
                    // Deletes exactly this group's rows by uuid, e.g. three events give "uuid in
                    // (?,?,?)" with three arguments. Yields true on success, false on
                    // SQLiteException, null without a database.
                    val deleted = EventTable.db?.let { db ->
                        try {
                            db.beginTransaction()
                            try {
                                db.delete(
                                    "events",
                                    "uuid in (" + group.joinToString(
                                        transform = { "?" },
                                        separator = ","
                                    ) + ")",
                                    group.map { it.uuid }.toTypedArray()
                                )
                                db.setTransactionSuccessful()
                            } finally {
                                db.endTransaction()
                            }
                            true
                        } catch (cause: SQLiteException) {
                            cause.printStackTrace()
                            false
                        }
                    }

                    // Both false and null stop uploading, since the rows would otherwise be sent
                    // again.
                    if (deleted != true) {
                        dbFailed = true
                        return
                    }
                }

                if (!uploaded) {
                    // A failed group does not stop the remaining groups of this batch.
                    hasFailure = true
                }
            }

            // Ending here avoids rereading the same failed rows right away; they stay oldest and
            // are retried on the next signal.
            if (hasFailure) {
                return
            }
        }
    }

    /**
     * Runs the save on dbDispatcher, so inserts are serialized with the batch reads in
     * handleRequestEvent.
     */
    fun enqueue(event: FlerkenEvent) {
        ScopeHolder.scope.launch(dbDispatcher) {
            EnqueueEventTask(event).run()
        }
    }

    private val androidId by lazy {
        Settings.Secure.getString(AppHolder.app.contentResolver, Settings.Secure.ANDROID_ID)
    }

    /**
     * Supported ABIs joined with commas, e.g. "arm64-v8a,armeabi-v7a".
     */
    private val abi by lazy { Build.SUPPORTED_ABIS.filterNotNull().joinToString(",") }

    /**
     * Called from EnqueueEventTask on dbDispatcher.
     */
    suspend fun handleSaveEvent(event: FlerkenEvent) {
        val app = AppHolder.app
        val displayMetrics = app.resources.displayMetrics
        // Pixels times 160 over physical dpi; max(1f, …) keeps a zero dpi from dividing by zero.
        // Example: 1080 px at xdpi 420 gives 411.43, rounded to 411.
        val widthDp = (displayMetrics.widthPixels * 160 / max(1f, displayMetrics.xdpi)).roundToInt()
        val heightDp = (displayMetrics.heightPixels * 160 / max(1f, displayMetrics.ydpi)).roundToInt()
        val locale = Locale.getDefault().toString()
        val operator = (app.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager)?.simOperator
        val packageInfo = app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_GIDS)

        // org.json throws JSONException if eventParams is not a JSON object, and then nothing is
        // inserted.
        val params = JSONObject(event.eventParams)

        with(params) {
            // put replaces keys the caller already set, so these fields always come from here,
            // except __device_id.
            put("project", event.flerkenProject)
            put("secret", event.flerkenProjectSecret)
            put("source", "app")
            put("timestamp", System.currentTimeMillis())
            put("unique_id", event.uuid)
            put("__system_type", "Android")
            put("__system_version", Build.VERSION.SDK_INT.toString())
            put("__app_version_code", packageInfo?.versionCode ?: "unknown")
            // A caller-supplied __device_id is kept; otherwise ANDROID_ID is used.
            if (!has("__device_id")) {
                put("__device_id", androidId)
            }
            put("event", event.eventName)
            // JSONObject.NULL keeps the key present with a JSON null instead of omitting it.
            put("__bundle_id", JSONObject.NULL)
            put("__package_name", app.packageName)
            put("__app_version", packageInfo?.versionName ?: "unknown")
            put("__jailbroken", JSONObject.NULL)
            put("__installation_id", DeviceId.installationId.value)
            put("__brand", Build.BRAND ?: JSONObject.NULL)
            put("__manufacturer", Build.MANUFACTURER ?: JSONObject.NULL)
            put("__model", Build.MODEL ?: JSONObject.NULL)
            put("__product", Build.PRODUCT ?: JSONObject.NULL)
            put("__rom", Build.DISPLAY ?: JSONObject.NULL)
            put("__abi", abi)
            put("__resolution", "${displayMetrics.widthPixels}x${displayMetrics.heightPixels}")
            put("__screen_size", "${widthDp}x$heightDp")
            put("__screen_dpi", displayMetrics.densityDpi.toString())
            put("__locale", locale)
            put("__operator", operator ?: JSONObject.NULL)
        }

        // Only params change; uuid, api, auth, token, project and secret are copied as they are.
        val newKDEvent = event.copy(eventParams = params.toString())

        // With no database nothing is stored, yet the signal below is still sent.
        EventTable.db?.insert(
            "events", null, contentValuesOf(
                "uuid" to newKDEvent.uuid,
                "api" to newKDEvent.logHubApi,
                "auth" to newKDEvent.logHubAuth,
                "token" to newKDEvent.logHubToken,
                "project" to newKDEvent.flerkenProject,
                "project_secret" to newKDEvent.flerkenProjectSecret,
                "name" to newKDEvent.eventName,
                "params" to newKDEvent.eventParams
            )
        )

        // Wakes the upload loop; with a conflated channel this never suspends.
        uploadChannel.send(Unit)
    }

}
