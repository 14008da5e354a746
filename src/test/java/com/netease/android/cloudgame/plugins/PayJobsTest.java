/*
 * Runs the pay confirm dialog against a local CloudGameServer: the order POST returns order o1
 * with a pay URL, and the status query for o1 always answers init. Clicking pay must post the
 * recharge id and a web pay method and then open GamePayActivity. When that page is closed without
 * a paid status, the dialog must toast a cancel message, stay showing and never call its paid
 * callback. setUp fixes the server answers and the host activity before each test, and tearDown
 * stops the server.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.gaming.GamePayActivity;
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo;
import com.netease.android.cloudgame.plugin.pay.R;
import com.netease.android.cloudgame.plugin.pay.dialog.PayConfirmDialog;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.ncg.hex.DismissCallback;
import com.netease.ncg.hex.ReporterHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** P2: paying an order creates it on the server; nothing counts as paid until the server says "paid". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayJobsTest {
    private CloudGameServer server;
    private AppCompatActivity activity;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The statics are set by hand because the run uses a plain Application.
        CGApp.application = app;
        CGApp.mainHandler = new Handler(Looper.getMainLooper());
        ReporterHolder.init(app);
        server = new CloudGameServer().start();
        server.answer("POST", "/api/v2/orders", 200,
                "{\"order_id\":\"o1\",\"pay_url\":\"https://pay.example/h5?o=o1\"}");
        // The status stays init on every query, so the paid callback could only fire if closing
        // the pay page were taken as payment.
        server.answer("GET", "/api/v2/orders/o1", 200, "{\"order_id\":\"o1\",\"status\":\"init\"}");
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Minimal order item: recharge id r1, which must appear in the posted body, and a price of
     * 6.0.
     */
    private static RechargeInfo item() {
        RechargeInfo info = new RechargeInfo();
        info.setRechargeId("r1");
        info.setPreferentialPrice(6.0);
        return info;
    }

    /**
     * Polls every 20 ms for up to 5 seconds, draining the main looper so callbacks from server
     * replies can run; on timeout it returns and the next assertion fails.
     */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void webPayOrderStaysUnpaidUntilServerSaysPaid() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // The package is installed before the dialog is built, so the pay method chosen on click
        // can be checked in the posted body.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        AtomicInteger paid = new AtomicInteger();
        // Counts callback calls; the test needs the count to stay 0.
        DismissCallback onPaid = paid::incrementAndGet;
        PayConfirmDialog dialog = new PayConfirmDialog(activity, item(), "test", onPaid, null);
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        dialog.findViewById(R.id.pay_btn).performClick();
        waitFor(() -> !server.posted("/api/v2/orders").isEmpty());
        String body = server.posted("/api/v2/orders").get(0);
        // The body is the assertion message, so a mismatch shows what was actually sent.
        assertTrue(body, body.contains("\"recharge_id\":\"r1\"") && body.contains("\"pay_method\":\"wechat_h5\""));

        // The pay page only starts after the order reply arrives, so this waits separately from
        // the POST.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent payPage = shadowOf(activity).getNextStartedActivity();
        assertEquals(GamePayActivity.class.getName(), payPage.getComponent().getClassName());
        // The page is taken through its whole lifecycle to destroy without any payment, as if the
        // user left it.
        Robolectric.buildActivity(GamePayActivity.class, payPage).setup().pause().stop().destroy();

        // Closing the page makes the dialog check the order; with status init it must show
        // pay_cancel_pay.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.pay_cancel_pay), ShadowToast.getTextOfLatestToast());
        assertEquals(0, paid.get());
        assertTrue(dialog.isShowing());
    }
}
