/*
 * Room entity storing one account key-value pair per row in table_account_kv, where the unique
 * index on account_key lets each key appear at most once. Equality and hashing use only key and
 * value, so the generated row id never affects comparisons; a pair with both fields null hashes to
 * 0.
 */
package com.netease.ncg.hex

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "table_account_kv",
    indices = [Index(value=["account_key"], unique = true)]
)
class AccountKeyValue(
    @ColumnInfo(name = "account_key")
    var key: String?,
    @ColumnInfo(name = "account_value")
    var value: String?,
) {
    /**
     * Left at 0 so Room assigns the id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "id")
    var rowId: Long = 0

    override fun equals(other: Any?): Boolean {
        return when {
            other === this ->
                true
            other !is AccountKeyValue ->
                false
            else ->
                key == other.key
                        && value == other.value
        }
    }

    override fun hashCode(): Int {
        var result = key?.hashCode() ?: 0
        result = result * 31 + (value?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "AccKeyValue(key=$key, value=$value)"
    }
}
