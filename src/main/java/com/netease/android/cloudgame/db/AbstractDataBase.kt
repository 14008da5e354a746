package com.netease.android.cloudgame.db

import androidx.room.RoomDatabase

/** Base of the app's Room databases: a short name and whether it is open. */
abstract class AbstractDataBase : RoomDatabase() {
    open val name: String = "cache"

    @Volatile
    var opened = false
}
