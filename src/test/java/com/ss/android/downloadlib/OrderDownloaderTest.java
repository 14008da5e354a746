/*
 * Tests the booking flow of OrderDownloader against a local HTTP server. setUp loads DynamicR so
 * dialogs can resolve their views, and points GlobalInfo at the server. It records each event as
 * its label plus order_id and download_status. It also clears the "sp_order_download" preferences
 * so orders stored by one test are not seen by the next. Background work posts to a paused main
 * looper, so tests alternate short sleeps with idling it.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.addownload.model.OrderItem;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OrderDownloaderTest {
    private AdHostStandIn host;
    /**
     * order_id and download_status are joined with no separator, so "book_button " has both empty,
     * "add_order_download o1" has only the order id, and "order_download_check 1" has only the
     * status.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        host = new AdHostStandIn();
        Application app = RuntimeEnvironment.getApplication();
        DynamicR.init(app);
        GlobalInfo.setContext(app);
        GlobalInfo.setHostOverride(host.baseUrl());
        GlobalInfo.setDownloadSettings(new JSONObject());
        GlobalInfo.setEventLogger((tag, label, params) -> events.add(label + " " + params.optString("order_id")
                + params.optString("download_status")));
        // commit writes synchronously, so the clear is done before the test starts.
        app.getSharedPreferences("sp_order_download", Context.MODE_PRIVATE).edit().clear().commit();
    }

    @After
    public void tearDown() {
        host.close();
        GlobalInfo.setHostOverride(null);
    }

    /**
     * The sleep gives background threads time to post, and idle then runs whatever they posted to
     * the main thread.
     */
    private static void idleMain() throws InterruptedException {
        Thread.sleep(50);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** C4: a booking creates the order, asks for the Wi-Fi choice and downloads once on shelf. */
    @Test
    public void bookingCreatesOrderAsksForWifiChoiceAndDownloadsOnceOnShelf() throws Exception {
        // Creating returns order o1 with status 0, and the detail query returns o1 with status 1
        // plus a model whose URL differs from the booking URL. The test expects the download to
        // start on that detail URL.
        host.answers.put("/booking/create", "{\"code\":0,\"data\":{\"order_id\":\"o1\",\"status\":0}}");
        host.answers.put("/booking/upd", "{\"code\":0}");
        host.answers.put("/booking/detail", "{\"code\":0,\"data\":[{\"order_id\":\"o1\",\"status\":1,"
                + "\"model\":{\"id\":601,\"download_url\":\"https://cdn.example/601.apk\",\"package_name\":\"com.game.six\"}}]}");
        AdDownloadModel model = new AdDownloadModel(601);
        // This URL is only sent as order_url; the URL that is actually downloaded comes from the
        // detail answer.
        model.setDownloadUrl("https://cdn.example/booking/601");
        model.setLogExtra("{\"req_id\":\"r1\"}");
        // Registered here, whereas the unregistered-model test below leaves this step out.
        ModelManager.getInstance().addDownloadModel(model);

        // Expected to send the create request with booking_scene 2 and a convert_info that carries
        // the model's log extra.
        OrderDownloader.getInstance().orderDownloadInSdk(model);
        JSONObject create = new JSONObject(host.waitFor("/booking/create", 0).split(" ", 2)[1]);
        assertEquals("https://cdn.example/booking/601", create.getString("order_url"));
        assertEquals(2, create.getInt("booking_scene"));
        assertTrue(create.getString("convert_info").contains("r1"));
        // The Wi-Fi update with need_wifi 1 is sent without any user action.
        assertTrue(host.waitFor("/booking/upd", 0).endsWith("{\"order_id\":\"o1\",\"need_wifi\":1}"));
        assertNotNull(OrderDownloader.getOrderItem("ad", "o1"));
        // TTDelegateActivity is started to host the Wi-Fi choice dialog.
        Intent dialogHost = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TTDelegateActivity.class.getName(), dialogHost.getComponent().getClassName());
        assertTrue(events.contains("book_button "));
        assertTrue(events.contains("add_order_download o1"));

        // start queries the detail endpoint. The entry shows order_ids=o1 as the request body, not
        // as a query, since there is no "?".
        OrderDownloader.getInstance().start();
        assertTrue(host.waitFor("/booking/detail", 0).startsWith("/booking/detail order_ids=o1"));
        // Up to 100 rounds of idleMain, at least five seconds, until the detail model's URL is
        // started.
        for (int i = 0; i < 100 && !TTDownloader.inst(RuntimeEnvironment.getApplication()).isStarted("https://cdn.example/601.apk"); i++) {
            idleMain();
        }
        assertTrue(TTDownloader.inst(RuntimeEnvironment.getApplication()).isStarted("https://cdn.example/601.apk"));
        // The order is removed once its download starts, and the check event reports
        // download_status 1.
        assertEquals(null, OrderDownloader.getOrderItem("ad", "o1"));
        assertTrue(events.contains("order_download_check 1"));
    }

    /** C4: booking a model not yet in the registry still sends the order request. */
    @Test
    public void bookingAnUnregisteredModelStillSendsTheOrder() throws Exception {
        // This model is never added to ModelManager.
        AdDownloadModel model = new AdDownloadModel(603);
        model.setDownloadUrl("https://cdn.example/booking/603");
        model.setLogExtra("{\"req_id\":\"r3\"}");

        OrderDownloader.getInstance().orderDownloadInSdk(model);
        JSONObject create = new JSONObject(host.waitFor("/booking/create", 0).split(" ", 2)[1]);
        assertEquals("https://cdn.example/booking/603", create.getString("order_url"));
    }

    /** C5: the Wi-Fi choice dialog submits the switch and closes its host. */
    @Test
    public void wifiChoiceDialogSubmitsTheSwitchAndClosesItsHost() throws Exception {
        host.answers.put("/booking/upd", "{\"code\":0}");
        OrderItem order = new OrderItem();
        order.orderId = "o2";
        order.bizType = OrderDownloader.BizType.AD;
        // addOrder returns true for a new order, and the activity below looks the order up by the
        // order_id extra.
        assertTrue(OrderDownloader.getInstance().addOrder(order));
        // Launching the host activity shows the dialog, which ShadowDialog then returns as the
        // latest one.
        Activity hostActivity = Robolectric.buildActivity(TTDelegateActivity.class,
                new Intent().putExtra("order_id", "o2")).setup().get();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("恭喜！预约成功", ((TextView) dialog.findViewById(DynamicR.getResId("tv_order_result", "id"))).getText().toString());

        ((Switch) dialog.findViewById(DynamicR.getResId("switch_order_wifi", "id"))).setChecked(true);
        assertTrue(host.waitFor("/booking/upd", 0).endsWith("{\"order_id\":\"o2\",\"need_wifi\":1}"));
        // The close button both dismisses the dialog and finishes its host activity.
        dialog.findViewById(DynamicR.getResId("iv_dialog_close", "id")).performClick();
        assertTrue(hostActivity.isFinishing());
    }
}
