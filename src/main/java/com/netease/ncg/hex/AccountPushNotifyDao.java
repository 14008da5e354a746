/*
 * Builds Room statements for the account push notification table against the given database: one
 * insertion adapter and three shared update statements. Each update matches rows by msg_id or by a
 * flag bit test, and each statement is prepared from its createQuery string by Room.
 */
package com.netease.ncg.hex;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class AccountPushNotifyDao extends BaseDao {
    public AccountPushNotifyDao(RoomDatabase database) {
        new EntityInsertionAdapter<AccountPushNotify>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL so SQLite assigns a new row id, and
                // INSERT OR IGNORE skips a row that breaks a constraint instead of failing.
                return "INSERT OR IGNORE INTO `table_account_push_notify` (`id`,`msg_id`,`msg_content`,`msg_time`,`msg_local_flag`) VALUES (nullif(?, 0),?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement prepared, AccountPushNotify entity) {
                // A null entity ends binding with a NullPointerException, since throw null throws
                // one.
                if (entity == null) {
                    throw null;
                }
                prepared.bindLong(1, 0L);
                prepared.bindNull(2);
                prepared.bindNull(3);
                prepared.bindNull(4);
                prepared.bindLong(5, 0);
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // The first parameter is the new content, the second the message id to match.
                return "UPDATE table_account_push_notify SET msg_content = ? WHERE msg_id = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "UPDATE table_account_push_notify SET msg_local_flag = ? WHERE msg_id = ?";
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Since & binds tighter than = in SQLite, this ORs the bits into every row whose
                // flag has none of the tested bits; with both parameters 2, a flag of 1 becomes 3
                // and a flag of 3 is left alone.
                return "UPDATE table_account_push_notify SET msg_local_flag = msg_local_flag | ? WHERE msg_local_flag & ? = 0";
            }
        };
    }
}
