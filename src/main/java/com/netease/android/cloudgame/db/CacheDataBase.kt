/*
 * A Room database, at schema version 8, that caches one user's data in seven entity tables. open
 * builds it through create with the migration list, stores it in the companion's instance and
 * tells DataBaseManager. close undoes this, but only while the opened flag is set. create puts the
 * file in a directory named after the user id and adds an invalidation observer on four of the
 * account tables.
 */
package com.netease.android.cloudgame.db

import android.content.Context
import android.text.TextUtils
import androidx.room.Database
import androidx.room.Room
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.db.model.Contact
import com.netease.ncg.hex.AccountKeyValue
import com.netease.ncg.hex.AccountContactMigration2To3
import com.netease.ncg.hex.AccountPushNotify
import com.netease.ncg.hex.AppDatabase
import com.netease.ncg.hex.CacheDataBaseCallback
import com.netease.ncg.hex.CacheTableObserver
import com.netease.ncg.hex.GameConfig
import com.netease.ncg.hex.GameSettingDao
import com.netease.ncg.hex.GameSettingDaoImpl
import com.netease.ncg.hex.ContactMigration4To5
import com.netease.ncg.hex.DataBaseManager
import com.netease.ncg.hex.LiveGameEntity
import com.netease.ncg.hex.LivegameControlEntity
import com.netease.ncg.hex.Migration1To2
import com.netease.ncg.hex.Migration5To6
import com.netease.ncg.hex.Migration6To7
import com.netease.ncg.hex.MigrationWithLogging
import com.netease.ncg.hex.ObjectProvider
import com.netease.ncg.hex.SettingsEntity
import com.netease.ncg.hex.ThreadPool
import com.netease.ncg.hex.VoteStatusMigration
import com.netease.ncg.hex.XLogHelper
import java.io.File

/**
 * 用户缓存数据库
 */
@Database(entities = [AccountKeyValue::class, LivegameControlEntity::class, AccountPushNotify::class,
    Contact::class, SettingsEntity::class, LiveGameEntity::class, GameConfig::class], exportSchema = false, version = 8)
abstract class CacheDataBase : AbstractDataBase(), AppDatabase, ObjectProvider {

    /**
     * Built on the first getHolder call and bound to this database object.
     */
    private val gameSettingDao by lazy { GameSettingDaoImpl(this) }

    override fun getHolder(): GameSettingDao = gameSettingDao

    companion object {

        /**
         * Reading this before any open throws UninitializedPropertyAccessException; each open
         * replaces it.
         */
        lateinit var instance: CacheDataBase

        /** Opens the user's database (running the migrations it needs) and tells the listeners. */
        @JvmStatic
        fun open(context: Context, userId: String) {
            // Migrations are passed in upgrade order, and Room chains the ones it needs from the
            // file's stored version up to 8.
            instance = create(context, userId, arrayOf(Migration1To2, AccountContactMigration2To3,
                    VoteStatusMigration, ContactMigration4To5, Migration5To6, Migration6To7))
            DataBaseManager.onDatabaseOpened(instance)
        }

        /** Closes the open database, if any, and tells the listeners. */
        fun close() {
            // The isInitialized check keeps close from touching an unset lateinit before the first
            // open, and the opened flag turns a second close into a no-op.
            if (!this::instance.isInitialized || !instance.opened) {
                return
            }
            val db = instance
            db.opened = false
            db.close()
            DataBaseManager.onDatabaseClosed(db)
        }

        @JvmStatic
        fun create(context: Context, userId: String, migrations: Array<MigrationWithLogging>): CacheDataBase {
            // isEmpty is true for both null and "", and AssertionError is an Error, so a catch of
            // Exception does not stop it.
            if (TextUtils.isEmpty(userId)) {
                throw AssertionError("UserId is null or empty!")
            }
            // The per-user database directory holds the cache database file
            val baseDir = CGApp.getApplicationContext().getDatabasePath(userId).absolutePath
            // For example, userId "u1" gives the path <app databases dir>/u1/cache.db.
            val cacheDBFileName = File(baseDir).absolutePath + "/" + "cache" + ".db"
            val db = Room.databaseBuilder(context.applicationContext, CacheDataBase::class.java, cacheDBFileName)
            // Queries may run on the main thread. When no migration path exists, or the version
            // goes down, Room drops and recreates every table, losing the cached data.
            db.addCallback(CacheDataBaseCallback())
                    .allowMainThreadQueries()
                    .setTransactionExecutor(ThreadPool.executor)
                    .addMigrations(*migrations)
                    .fallbackToDestructiveMigrationOnDowngrade()
                    .fallbackToDestructiveMigration()
            val database = db.build() as CacheDataBase
            // Set here so a later close acts on this instance.
            database.opened = true
            XLogHelper.infoTagged("CacheDataBase", "create cacheDBPath: "
                    + cacheDBFileName + " ,userId:" + userId + " ,instance:" + database)
            // The observer covers only these four tables, not settings, live game or game config.
            // Room rejects table names the schema does not declare.
            database.invalidationTracker.addObserver(CacheTableObserver(database,
                    arrayOf("table_account_kv", "table_livegame_control_request",
                            "table_account_push_notify", "table_account_contact")))
            return database
        }

    }

}
