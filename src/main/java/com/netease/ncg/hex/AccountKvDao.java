/*
 * Room data access for table_account_kv: insert replaces any conflicting row, while lookup and
 * value update both match rows by account_key.
 */
package com.netease.ncg.hex;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface AccountKvDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(AccountKeyValue object);

    @Query("SELECT * FROM table_account_kv WHERE account_key = :key")
    AccountKeyValue findByKey(String key);

    @Query("UPDATE table_account_kv SET account_value = :value WHERE account_key = :key")
    void updateValue(String value, String key);
}
