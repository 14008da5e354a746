/*
 * Drives EventRepo's queue against an analytics host whose status is switched from 500 to 200, and
 * counts the rows of the repo's SQLite events table by reading the database directly. While
 * uploads fail, the first event must stay stored. After a second enqueue against a 200 host, both
 * events must arrive in one gzipped body, in the order they were enqueued, with the fields checked
 * below added, and the table must end empty. Short sleeps and polling wait on the repo's
 * background work.
 */
package com.netease.gpdd.flerken;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.netease.gpdd.flerken.repo.EventRepo;
import com.netease.ncg.hex.AppHolder;
import com.netease.ncg.hex.FlerkenEvent;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EventRepoTest {

    /**
     * Each event gets a fresh random id; the last argument is JSON whose keys the test expects
     * copied into the uploaded event.
     */
    private static FlerkenEvent event(String url, String name) {
        return new FlerkenEvent(UUID.randomUUID().toString(), url, "user1", "tok1", "proj", "secret", name,
                "{\"k\":\"v\",\"__device_id\":\"dev1\"}");
    }

    private static int rows() {
        // The database is opened read-only on every call, so each count shows what the repo has
        // written by then.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("com.netease.gpdd.flerken").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = db.rawQuery("SELECT COUNT(*) FROM events", null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private static void waitUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Waits at most 200 × 25 ms, about five seconds, and returns silently on timeout, leaving
        // the assertions that follow to fail.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
        }
    }

    /** D10: events are stored, uploaded gzipped and deleted only after a 200. */
    @Test
    public void eventsAreStoredUploadedGzippedAndDeletedOnlyAfter200() throws Exception {
        // Set before the repo is first used, since its database path comes from the application
        // context.
        AppHolder.appContext = RuntimeEnvironment.getApplication();
        EventRepo.reportToServerEnabled = true;
        try (AnalyticsHostStandIn host = new AnalyticsHostStandIn()) {
            host.status = 500;
            EventRepo.INSTANCE.enqueue(event(host.url(), "first"));
            waitUntil(() -> host.attempts.get() >= 1);
            // The extra 100 ms gives the repo time to handle the 500 before rows are counted.
            Thread.sleep(100);
            assertEquals(1, rows());

            host.status = 200;
            EventRepo.INSTANCE.enqueue(event(host.url(), "second"));
            waitUntil(() -> !host.bodies.isEmpty());
            waitUntil(() -> rows() == 0);

            JSONArray sent = new JSONArray(host.bodies.get(0));
            // Two events means the failed "first" was sent again together with "second".
            assertEquals(2, sent.length());
            JSONObject first = sent.getJSONObject(0);
            assertEquals("first", first.getString("event"));
            assertEquals("v", first.getString("k"));
            assertEquals("proj", first.getString("project"));
            assertEquals("dev1", first.getString("__device_id"));
            assertEquals(RuntimeEnvironment.getApplication().getPackageName(), first.getString("__package_name"));
            assertTrue(first.getString("__installation_id").length() > 0);
            assertEquals("second", sent.getJSONObject(1).getString("event"));
            // The user recorded from X-Auth-User matches the "user1" passed to each event.
            assertEquals("user1", host.users.get(0));
            assertEquals(0, rows());
        }
    }
}
