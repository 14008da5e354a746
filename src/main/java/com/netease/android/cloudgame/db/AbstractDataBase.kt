package com.netease.android.cloudgame.db

import androidx.room.RoomDatabase

/** Base of the app's Room databases: a short name, whether it is open and whether it may be warmed up. */
abstract class AbstractDataBase : RoomDatabase() {
    open val name: String = "cache"

    @Volatile
    var opened = false

    @Volatile
    var warmUpEnabled = true
}
