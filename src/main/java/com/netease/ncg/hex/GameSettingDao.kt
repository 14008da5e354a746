/*
 * Stores one game's config string by its code as an upsert. The method casts itself to
 * GameSettingDaoImpl and runs that class's prepared update, binding str to parameter 1 and code to
 * parameter 2. When no row changed, it inserts a new GameConfig in a second transaction.
 */
package com.netease.ncg.hex

import androidx.room.Dao
import androidx.room.Transaction

@Dao
abstract class GameSettingDao {

    @Transaction
    open fun insertOrUpdate(code: String, str: String?) {
        val impl = this as GameSettingDaoImpl
        impl.database.assertNotSuspendingTransaction()
        // The acquired statement is released in the finally block even if the update throws.
        val statement = impl.updateStatement.acquire()
        if (str == null) {
            statement.bindNull(1)
        } else {
            statement.bindString(1, str)
        }
        if (code == null) {
            statement.bindNull(2)
        } else {
            statement.bindString(2, code)
        }
        impl.database.beginTransaction()
        val rowsUpdated: Int
        try {
            rowsUpdated = statement.executeUpdateDelete()
            impl.database.setTransactionSuccessful()
        } finally {
            impl.database.endTransaction()
            impl.updateStatement.release(statement)
        }
        // Zero updated rows means no row exists for this code yet, so a new row is inserted.
        if (rowsUpdated <= 0) {
            val config = GameConfig(code, str)
            impl.database.assertNotSuspendingTransaction()
            impl.database.beginTransaction()
            try {
                impl.insertionAdapter.insert(config)
                impl.database.setTransactionSuccessful()
            } finally {
                impl.database.endTransaction()
            }
        }
    }
}
