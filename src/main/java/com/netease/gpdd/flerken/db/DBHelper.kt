/*
 * Opens the SDK's SQLite database, version 1, and on creation runs the schema statements for the
 * config table and then the events table. The file name depends on the current process: an
 * explicitly set processName is used first. Otherwise the name is detected through
 * Application.getProcessName on Android P and later, or by matching the pid in the running app
 * processes, falling back to the package name. A single lazily created instance serves all tables.
 */
package com.netease.gpdd.flerken.db

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.os.Build
import android.os.Process
import androidx.core.content.ContextCompat
import com.netease.ncg.hex.AppHolder
import com.netease.ncg.hex.HexUtils
import java.security.MessageDigest

internal class DBHelper(context: Context) : SQLiteOpenHelper(context, dbName.value, null, 1) {
    override fun onCreate(db: SQLiteDatabase) {
        // Here map is used only to loop over the statement lists; its result is discarded.
        listOf(
            ConfigTable.createStatements,
            EventTable.createStatements
        ).map {
            for (statement in it) {
                db.execSQL(statement)
            }
        }
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    companion object {
        internal var processName: String? = null

        @Suppress("DEPRECATION")
        private val detectedProcessName = lazy {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Application.getProcessName()
            } else {
                val application = AppHolder.app
                val packageName = application.packageName
                val myPid = Process.myPid()
                ContextCompat.getSystemService(application, ActivityManager::class.java)?.runningAppProcesses?.find { it.pid == myPid }?.processName
                    ?: packageName
            }
        }

        // Processes other than the main one get their own database, suffixed with an MD5 of the process name's trail
        private val dbName = lazy {
            val packageName = AppHolder.app.packageName
            val processName = processName ?: detectedProcessName.value
            // For example, with package com.example and process com.example:sync, replaceFirst
            // leaves ":sync". Its MD5 is hex-encoded (two digits per byte) and passed to
            // HexUtils.concatTwo with the prefix. The main process yields a blank remainder and
            // the plain name. processName must be assigned before the first access, because the
            // name is computed once.
            processName.replaceFirst(packageName, "").takeUnless { it.isBlank() }?.let { MessageDigest.getInstance("MD5").digest(it.encodeToByteArray()) }?.joinToString("") { "%02x".format(it) }?.let { HexUtils.concatTwo("com.netease.gpdd.flerken_", it) } ?: "com.netease.gpdd.flerken"
        }

        internal val instance = lazy { DBHelper(AppHolder.app) }
    }
}
