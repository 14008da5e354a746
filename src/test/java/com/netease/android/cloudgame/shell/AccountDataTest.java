/*
 * Exercises account data on top of the shared app setup from HomeWithoutGame. One test signs in,
 * starts home and checks which server paths were requested, then feeds push messages to
 * AccountManager to see the unread count stored and an error code clear the user id. Another
 * checks that the per-user cache.db keeps its values across a close and reopen. The third creates
 * a version-1 SQLite file, reopens it at version 7 through the helper open, whose onUpgrade runs
 * the listed migrations in array order, and inspects the resulting schema.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.netease.android.cloud.push.data.ResponseError;
import com.netease.android.cloud.push.data.ResponseMessage;
import com.netease.android.cloudgame.db.CacheDataBase;
import com.netease.android.cloudgame.stand.CloudGameServer.Received;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ncg.hex.AccountContactMigration2To3;
import com.netease.ncg.hex.AccountKeyValue;
import com.netease.ncg.hex.AccountManager;
import com.netease.ncg.hex.AccountPrefUtil;
import com.netease.ncg.hex.ContactMigration4To5;
import com.netease.ncg.hex.Migration1To2;
import com.netease.ncg.hex.Migration5To6;
import com.netease.ncg.hex.Migration6To7;
import com.netease.ncg.hex.MigrationWithLogging;
import com.netease.ncg.hex.PluginManager;
import com.netease.ncg.hex.VoteStatusMigration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AccountDataTest extends HomeWithoutGame {
    /**
     * Signs in before starting home, so home starts with a user; the request and database tests
     * both rely on that.
     */
    private static void startSignedIn() {
        AppStart.signIn();
        AppStart.startHome();
    }

    /**
     * Scans every request the server has received and matches on the path field alone.
     */
    private static boolean asked(String path) {
        for (Received r : AppStart.server.received()) {
            if (r.path.equals(path)) return true;
        }
        return false;
    }

    /** S13: a signed-in start fetches the user and the account's server settings; pushed unread counts are kept in the account store; error 1006 signs out. */
    @Test
    public void accountFetchesSettingsKeepsPushCountsAndSignsOutOn1006() {
        startSignedIn();
        // Each path is the assertion message, so a failure names the request that was never made.
        for (String path : new String[] {"/api/v2/users/@me", "/api/v2/live-room/@current/setting",
                "/api/v2/user_single_config", "/api/v2/push_msgs"}) {
            assertTrue(path, asked(path));
        }
        AccountManager account = PluginManager.getPlugin(AccountManager.class);
        ResponseMessage message = new ResponseMessage();
        message.setUnreadCount(2);
        account.onPushMessage(message, null);
        // Settling after each push lets the store write finish before the next; the second push
        // with 5 must replace the 2, leaving 5 under PUSH_NOTIFY_UNREAD.
        AppStart.settle();
        message.setUnreadCount(5);
        account.onPushMessage(message, null);
        AppStart.settle();
        assertEquals("5", CacheDataBase.instance.getAccountDao().findByKey("PUSH_NOTIFY_UNREAD").getValue());

        ResponseError error = new ResponseError();
        // This is the code the test expects to end the session; after settle the stored user id
        // must be null.
        error.code = 1006;
        account.onPushMessage(error, null);
        AppStart.settle();
        assertNull(AccountPrefUtil.getInstance().getUserId());
    }

    /** S19: a signed-in start opens the user's own database file, whose values outlive a reopen. */
    @Test
    public void userDatabaseIsAFileThatKeepsValues() {
        startSignedIn();
        Application app = RuntimeEnvironment.getApplication();
        // The file sits in the database directory named u1, under the file name cache.db.
        assertTrue(new File(app.getDatabasePath("u1"), "cache.db").isFile());
        CacheDataBase.instance.getAccountDao().insert(new AccountKeyValue("k", "v"));
        // Closing and reopening through open proves the value was read back from the file, not
        // kept by the earlier connection.
        CacheDataBase.Companion.close();
        CacheDataBase.open(app, "u1");
        assertEquals("v", CacheDataBase.instance.getAccountDao().findByKey("k").getValue());
    }

    /** S19: the migrations take a version-1 database file to version 7: contacts gain their columns, the search table comes and goes. */
    @Test
    public void migrationsRunOnARealFile() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String path = app.getDatabasePath("old.db").getPath();
        // Opening at version 1 and closing leaves a database file at version 1; onCreate adds no
        // tables.
        open(app, path, 1).getWritableDatabase().close();
        // Reopening at 7 makes the helper call onUpgrade with from 1 and to 7, so every step whose
        // range fits in 1..7 runs.
        SupportSQLiteDatabase db = open(app, path, 7).getWritableDatabase();
        // The row is inserted without relation, so reading 0 back shows that a migration gave
        // relation a default of 0.
        db.execSQL("INSERT INTO table_account_contact (user_id, avatar_frame_url, nick_pinyin) VALUES (?, ?, ?)",
                new Object[] {"u2", "frame", "pin"});
        try (Cursor c = db.query("SELECT relation FROM table_account_contact WHERE user_id = 'u2'")) {
            assertTrue(c.moveToFirst());
            assertEquals(0, c.getInt(0));
        }
        // The search table must be absent at version 7, having been added and then dropped by the
        // migrations.
        assertFalse(hasTable(db, "table_fts_contact"));
        assertTrue(hasTable(db, "table_game_config"));
        assertTrue(hasTable(db, "table_livegame_vote_status"));
        db.close();
    }

    /**
     * Looks the name up in sqlite_master, which lists tables, indexes, triggers and views, so an
     * object of any of those kinds with that name counts.
     */
    private static boolean hasTable(SupportSQLiteDatabase db, String name) throws Exception {
        try (Cursor c = db.query("SELECT name FROM sqlite_master WHERE name = ?", new Object[] {name})) {
            return c.moveToFirst();
        }
    }

    /**
     * Builds a helper on the given file path; the array order is the order the migrations run in,
     * so each step must come after the step that produces the schema it expects.
     */
    private static SupportSQLiteOpenHelper open(Application app, String path, int version) {
        MigrationWithLogging[] steps = {Migration1To2.INSTANCE, AccountContactMigration2To3.INSTANCE,
                VoteStatusMigration.INSTANCE, ContactMigration4To5.INSTANCE, Migration5To6.INSTANCE, Migration6To7.INSTANCE};
        return new FrameworkSQLiteOpenHelperFactory().create(SupportSQLiteOpenHelper.Configuration.builder(app).name(path)
                .callback(new SupportSQLiteOpenHelper.Callback(version) {
                    // Empty, so a fresh file gets no tables; all of the schema comes from the
                    // migrations.
                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public void onUpgrade(SupportSQLiteDatabase db, int from, int to) {
                        for (MigrationWithLogging step : steps) {
                            // A step runs when its whole range lies within from..to. For example,
                            // a step with start 1 and end 2 runs on an upgrade from 1 to 7 but is
                            // skipped on an upgrade from 2 to 7.
                            if (step.getStart() >= from && step.getEnd() <= to) step.migrate(db);
                        }
                    }
                }).build());
    }
}
