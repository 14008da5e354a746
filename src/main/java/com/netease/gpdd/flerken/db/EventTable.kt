/*
 * Holds the events table schema: its column list and the statements that create the table and a
 * unique index on uuid, which DBHelper runs in onCreate. The database handle opens lazily on first
 * access. If that throws an SQLiteException, the stack trace is printed and null is returned, and
 * lazy keeps returning that null without retrying.
 */
package com.netease.gpdd.flerken.db

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException

internal object EventTable {
    internal val db: SQLiteDatabase? by lazy {
        try {
            DBHelper.instance.value.writableDatabase
        } catch (e: SQLiteException) {
            e.printStackTrace()
            null
        }
    }

    internal val columns = arrayOf(
        "id",
        "uuid",
        "api",
        "auth",
        "token",
        "project",
        "project_secret",
        "name",
        "params"
    )

    internal val createStatements = listOf(
        """
        CREATE TABLE IF NOT EXISTS events (
            `id` INTEGER PRIMARY KEY AUTOINCREMENT,
            `uuid` TEXT NOT NULL,
            `api` TEXT NOT NULL,
            `auth` TEXT NOT NULL,
            `token` TEXT NOT NULL,
            `project` TEXT NOT NULL,
            `project_secret` TEXT NOT NULL,
            `name` TEXT NOT NULL,
            `params` TEXT NOT NULL
        );
        """,
        """
        CREATE UNIQUE INDEX IF NOT EXISTS uuid ON events (uuid);
        """
    )
}
