/*
 * Exercises the debug tooling against one loopback server: debug mode's warning dialog and crash
 * recorder, the crash screen's copy and report buttons, the screen opened for an API error, the
 * debug info list and VLog file output. The server records each POST as "path body" in a bounded
 * queue and answers {}. Any other method gets a body whose code is 7, which the API-error test
 * expects to be treated as an error. setUp points ErrorReporter at this server and saves the
 * default uncaught handler before the framework and core data are initialised. tearDown restores
 * the handler and clears the report host so no state leaks into other tests.
 */
package sdk.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bytedance.retrofit2.Call;
import com.bytedance.retrofit2.http.GET;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.common.host.base.impl.debug.DebugInfoActivity;
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService;
import com.bytedance.ttgame.tob.common.host.main.debug.DebugModeActivity;
import com.bytedance.ttgame.tob.common.host.main.debug.InterceptorActivity;
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** The report hosts are one stand-in on 127.0.0.1 that keeps each posted body with its path. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GameSdkDebugTest {

    /**
     * A single GET endpoint, so the call is answered with the code 7 body rather than recorded as
     * a post.
     */
    interface DemoApi {
        @GET("/game/demo")
        Call<Map<String, Object>> demo();
    }

    /**
     * Holds at most ten posts; add throws on the server thread if more arrive before the test
     * polls.
     */
    private final BlockingQueue<String> posted = new ArrayBlockingQueue<>(10);
    private HttpServer server;
    private String base;
    private Application app;
    /**
     * Saved because debug mode installs itself as the default uncaught handler.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body = "{\"code\":7,\"message\":\"bad\"}".getBytes(StandardCharsets.UTF_8);
            if ("POST".equals(exchange.getRequestMethod())) {
                // Reads the whole body before responding and files it with its path, for example
                // /cloud_utools/invoke/reportCrash followed by the JSON.
                posted.add(path + " " + read(exchange.getRequestBody()));
                body = "{}".getBytes(StandardCharsets.UTF_8);
            }
            // The length is the byte count of whichever body was chosen.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        ErrorReporter.setReportHost(base);
        app = RuntimeEnvironment.getApplication();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        FrameworkInit.INSTANCE.init(app);
        CommonCoreData.getInstance().init(app);
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler);
        ErrorReporter.setReportHost(null);
        server.stop(0);
    }

    /** A17: debug mode warns with a dialog, then records an uncaught crash under cacheDir/crash. */
    @Test
    public void debugModeRecordsCrash() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Reset so that prepare shows the warning dialog even if an earlier test already showed
        // it.
        DebugModeManager.setDialogShown(false);
        DebugModeManager.getINSTANCE().prepare(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // Accepting the dialog is what installs the handler; idling the main looper then runs any
        // work the click posted.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof DebugModeManager);

        // Called directly instead of throwing, so the test thread keeps running and the record can
        // be inspected right after.
        DebugModeManager.getINSTANCE().uncaughtException(Thread.currentThread(), new IllegalStateException("boom17"));

        assertEquals("boom17", DebugModeManager.getINSTANCE().getCrashReports().get(0).tr.getMessage());
        // At least one crash file must exist under cacheDir/crash.
        assertTrue(new File(app.getCacheDir(), "crash").list().length > 0);
    }

    /** A18: the crash screen shows the last crash, copies it and reports it to the crash host. */
    @Test
    public void crashScreenReportsLastCrash() throws Exception {
        // There is no dialog click here; the test relies on prepare and uncaughtException alone to
        // leave a crash record for the screen.
        DebugModeManager.getINSTANCE().prepare(Robolectric.buildActivity(Activity.class).setup().get());
        DebugModeManager.getINSTANCE().uncaughtException(Thread.currentThread(), new IllegalStateException("boom18"));

        DebugModeActivity screen = Robolectric.buildActivity(DebugModeActivity.class).setup().get();
        // Views are found by resource name through DynamicR rather than through generated R
        // fields.
        TextView hint = screen.findViewById(DynamicR.getResId("no_record_hint", "id"));
        assertTrue(hint.getText().toString().contains("boom18"));
        screen.findViewById(DynamicR.getResId("debug_mode_btn_copy_error", "id")).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("boom18"));
        screen.findViewById(DynamicR.getResId("debug_mode_btn_report", "id")).performClick();

        // Waits up to ten seconds for the server thread to record the report, and returns null on
        // timeout.
        String report = posted.poll(10, TimeUnit.SECONDS);
        assertTrue(report.startsWith("/cloud_utools/invoke/reportCrash "));
        assertTrue(report.contains("boom18"));
    }

    /** A19: an API answer with a nonzero code opens the interceptor screen, which reports it. */
    @Test
    public void apiErrorOpensInterceptorScreen() throws Exception {
        // Registered before the call so that the code 7 answer is seen.
        DebugModeManager.getINSTANCE().registerInterceptor();
        DemoApi api = ServiceManager.getService(IRetrofitService.class).getRetrofit(base).create(DemoApi.class);
        api.demo().execute();

        // The started intent is captured by the shadow application and then used to build the
        // screen, so the screen reads what the interceptor put in it.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InterceptorActivity.class.getName(), intent.getComponent().getClassName());
        InterceptorActivity screen = Robolectric.buildActivity(InterceptorActivity.class, intent).setup().get();
        TextView code = screen.findViewById(DynamicR.getResId("debug_mode_error_code", "id"));
        assertTrue(code.getText().toString().endsWith("7"));
        screen.findViewById(DynamicR.getResId("debug_mode_btn_report_error", "id")).performClick();

        String report = posted.poll(10, TimeUnit.SECONDS);
        assertTrue(report.startsWith("/cloud_utools/invoke/reportApiError "));
        // The JSON body escapes the slash as \/, so the path is searched for as game\/demo.
        assertTrue(report.contains("game\\/demo"));
    }

    /** A20: the debug info panel lists the SDK's ids and versions. */
    @Test
    public void debugInfoPanelListsIds() {
        DebugInfoActivity screen = Robolectric.buildActivity(DebugInfoActivity.class).setup().get();
        RecyclerView list = screen.findViewById(DynamicR.getResId("rv_debug_info", "id"));
        // An exact 1000 × 5000 measure and layout makes RecyclerView bind its rows; without a
        // layout pass it has no child views to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 5000);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Collects the tv_name text of each laid-out row.
            TextView name = list.getChildAt(i).findViewById(DynamicR.getResId("tv_name", "id"));
            names.add(name.getText().toString());
        }
        assertTrue(names.contains("app_id"));
        assertTrue(names.contains("sdk_version"));
    }

    /** A24: with VLog set up, SDK log lines land in the log files. */
    @Test
    public void sdkLogsGoToVLogFiles() throws Exception {
        VLogLogWriter.init(app);
        // Logged after init so that the line reaches the writer; a file is expected to hold it as
        // tag: message.
        ALogger.i("GameSdkDebugTest", "vlog line 24");

        StringBuilder all = new StringBuilder();
        for (File f : new File(app.getFilesDir(), "vlog").listFiles()) {
            all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        }
        assertTrue(all.toString().contains("GameSdkDebugTest: vlog line 24"));
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies until read signals the end of the stream with -1; the buffer is never empty, so 0
        // does not occur.
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
