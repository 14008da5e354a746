/*
 * Stores key/value strings in the config table, currently only the install id. Access goes through
 * a property delegate, so reading installId runs a query and assigning it writes to the database
 * directly. There is no in-memory cache. The writable database is opened through DBHelper on first
 * use.
 */
package com.netease.gpdd.flerken.db

import android.database.sqlite.SQLiteDatabase
import androidx.core.content.contentValuesOf
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal object ConfigTable {
    private val db: Lazy<SQLiteDatabase> = lazy { DBHelper.instance.value.writableDatabase }

    private val columns = arrayOf(
        "value"
    )

    internal val createStatements = listOf(
        """
        CREATE TABLE IF NOT EXISTS config (
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `key` TEXT NOT NULL,
            `value` TEXT NOT NULL
        );
        """,
        """
        CREATE UNIQUE INDEX IF NOT EXISTS key ON config (key);
        """
    )

    internal var installId: String? by InstallIdProperty("install_id")

    /**
     * getValue returns the value of the first row matching the key, or null if there is none.
     * Assigning null deletes the row. Any other value goes through replace, which, because of the
     * unique index on key, swaps out an existing row for a new one with a new id.
     */
    private class InstallIdProperty(private val key: String) : ReadWriteProperty<ConfigTable, String?> {
        override fun getValue(thisRef: ConfigTable, property: KProperty<*>): String? {
            return thisRef.db.value.query(
                "config",
                columns,
                "key = ?",
                arrayOf(key),
                null,
                null,
                null
            ).use { cursor ->
                val valueIndex = cursor.getColumnIndex("value")
                if (!cursor.moveToNext()) {
                    null
                } else {
                    cursor.getString(valueIndex)
                }
            }
        }

        override fun setValue(thisRef: ConfigTable, property: KProperty<*>, value: String?) {
            if (value == null) {
                thisRef.db.value.delete("config", "key = ?", arrayOf(key))
            } else {
                thisRef.db.value.replace("config", null, contentValuesOf("key" to key, "value" to value))
            }
        }
    }
}
