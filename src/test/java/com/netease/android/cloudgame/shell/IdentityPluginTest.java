package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Alone in its class: the identity SDK keeps its event database open for the life of the process. */
@RunWith(RobolectricTestRunner.class)
public class IdentityPluginTest extends HomeWithoutGame {
    /** S14: after a signed-in start the identity plugin asks the device ids, and its tracker records the launch event for the user. */
    @Test
    public void identityPluginRecordsLaunchEvent() {
        AppStart.signIn();
        AppStart.startHome();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("com.netease.gpdd.flerken").getPath();
        String launch = null;
        for (int i = 0; i < 10 && launch == null; i++) {
            AppStart.settle();
            if (!new File(path).exists()) continue;
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, 0);
                 Cursor c = db.rawQuery("SELECT params FROM events WHERE name = ?", new String[] {"FLERKEN_launch_app"})) {
                if (c.moveToFirst()) launch = c.getString(0);
            }
        }
        assertTrue(String.valueOf(launch), launch != null && launch.contains("\"uid\":\"u1\""));
    }
}
