/*
 * Joins the PushService built by Robolectric to a PushServerStandIn socket server and a
 * CloudGameServer HTTP server. setUp makes a bind of the service class return the service's own
 * binder, connects the plugin client, feeds the start intent the connect produced to
 * onStartCommand, and waits until the socket opens. The tests push JSON from the socket server and
 * wait with waitFor, which sleeps and also runs the main looper, because the results appear only
 * after main-looper work runs. tearDown stops the client, the socket server and the HTTP server.
 */
package com.netease.android.cloud.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.netease.android.cloud.push.data.DataTicket;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.NotifyHandler;
import com.netease.ncg.hex.PluginManager;
import com.netease.ncg.hex.PushClient;
import com.netease.ncg.hex.StorageDirs;
import com.netease.ncg.hex.XLogHelper;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The app's push plugin starting and binding the push service, which joins the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PushNotifyTest {
    private PushServerStandIn push;
    private CloudGameServer server;
    /**
     * Taken when JUnit builds the test instance, which it does once for each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        push = PushServerStandIn.startServer();
        server = new CloudGameServer().start();
        // Only create runs here; onStartCommand is delivered below once the plugin has asked to
        // start the service.
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        Intent bind = new Intent().setClassName(app, PushService.class.getName());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, PushService.class), service.get().onBind(bind));
        PluginManager.getService("push", PushClient.class).connect(push.url(), "u1", null, "t1", 3);
        // The start intent the plugin sent by connecting is taken from the app and delivered with
        // flags 0 and start id 1.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        assertTrue(push.awaitConnection());
        // With a condition that is always false, this just runs the looper for 200 ms so the work
        // after connecting settles before a test pushes.
        waitFor(() -> false, 200);
    }

    @After
    public void tearDown() throws Exception {
        PluginManager.getService("push", PushClient.class).stop();
        push.stop(1000);
        server.stop();
    }

    /**
     * Returns when done is true or ms has passed, whichever comes first, and never fails by
     * itself, so callers assert afterwards. Each round sleeps 20 ms and runs the main looper; with
     * ms 5000 that is at most about 250 rounds.
     */
    private static void waitFor(BooleanSupplier done, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** U2: a message the push server sends becomes a notification whose tap opens the message page. */
    @Test
    public void pushedMessageBecomesANotification() throws Exception {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The content holds HTML bold tags; the notification text is expected to be just Answered,
        // with the tags removed.
        push.push("{\"op\":\"message\",\"data\":{\"msg_id\":\"42\",\"title\":\"New reply\",\"content\":\"<b>Answered</b>\"}}");
        waitFor(() -> !shadowOf(nm).getAllNotifications().isEmpty(), 5000);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("New reply", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Answered", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // getSavedIntent gives the intent wrapped in the notification's PendingIntent.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotifyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("42", open.getStringExtra("msg_id"));
    }

    /** U3: the queue-ready prompt shows the ticket's time; declining destroys the ticket over the push connection. */
    @Test
    public void queueReadyPromptDeclineDestroysTicket() throws Exception {
        DataTicket ticket = new DataTicket().fromJson(new JSONObject()
                .put("game_code", "dzpd_mini_1").put("expire_seconds", 60).put("notify", true));
        NotifyHandler.showQueueSuccessPush(app, ticket);
        // Robolectric records started activities without launching them, so PushActivity is built
        // from the intent that showQueueSuccessPush started.
        Robolectric.buildActivity(PushActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Dialog prompt = ShadowDialog.getLatestDialog();
        // Texts are joined with a bar so a failed assertion prints everything the dialog shows.
        String texts = String.join("|", AppStart.visibleTexts(prompt.getWindow().getDecorView()));
        assertTrue(texts, texts.contains(app.getString(R.string.push_game_queue_success)));
        // The expiry tip must be the string resource formatted with the ticket's 60 seconds.
        assertTrue(texts, texts.contains(app.getString(R.string.push_game_queue_expire_tip, 60)));

        // The negative button is the decline.
        prompt.findViewById(com.netease.android.cloudgame.commonui.R.id.common_dialog_negative).performClick();
        // The decline travels over the push socket, so it appears in the server's received queue.
        String sent = push.received.poll(5, TimeUnit.SECONDS);
        assertTrue(sent, sent.contains("destroy_ticket"));
        assertTrue(!prompt.isShowing());
    }

    /** U6: an upload-log request pushed by the server sends the log chunks of its time range to the file store and reports the stored file. */
    @Test
    public void uploadLogRequestSendsChunksAndReportsThem() throws Exception {
        // Both HTTP answers are set before the push, since the upload starts as soon as the
        // message arrives.
        server.answer("POST", "/filestore/blue/cgc/file/new/", 200, "{\"url\":\"http://127.0.0.1/f/log1\"}");
        server.answer("POST", "/api/v1/uploaded-log", 200, "{}");
        File chunk = new File(StorageDirs.INSTANCE.getLogDir(true), "cg_1.xlog");
        try (FileOutputStream out = new FileOutputStream(chunk)) {
            out.write("log line".getBytes());
        }
        // Times are in milliseconds: 5000 lies between start_time 1000 and end_time 9000, so this
        // chunk falls inside the requested range.
        chunk.setLastModified(5000);
        push.push("{\"op\":\"upload_log\",\"data\":{\"user_id\":\"u1\",\"start_time\":1000,\"end_time\":9000,\"token\":\"tk\"}}");
        // The report post comes after the file store upload, so waiting for it also covers the
        // upload.
        waitFor(() -> !server.posted("/api/v1/uploaded-log").isEmpty(), 5000);

        assertTrue(server.posted("/filestore/blue/cgc/file/new/").get(0).startsWith("log line"));
        assertTrue(server.posted("/api/v1/uploaded-log").get(0).contains("http://127.0.0.1/f/log1"));
        // The chunk file is deleted once it has been uploaded.
        assertTrue(!chunk.exists());

        // The app's own log lines are in the hour's chunk: a request for the last ten minutes sends it, though
        // the app writes to it again after the window's end
        XLogHelper.infoTagged("PushNotifyTest", "own line");
        // The window runs from 600000 ms, ten minutes, before now up to now.
        long now = System.currentTimeMillis();
        push.push("{\"op\":\"upload_log\",\"data\":{\"user_id\":\"u1\",\"start_time\":" + (now - 600000) + ",\"end_time\":" + now + ",\"token\":\"tk\"}}");
        // More than one report, because the first upload above already made one.
        waitFor(() -> server.posted("/api/v1/uploaded-log").size() > 1, 5000);
        // anyMatch, because the file store has received several bodies by now; the line must show
        // the I/ level with the tag before the text.
        assertTrue(server.posted("/filestore/blue/cgc/file/new/").stream().anyMatch(b -> b.contains("I/PushNotifyTest: own line")));
    }
}
