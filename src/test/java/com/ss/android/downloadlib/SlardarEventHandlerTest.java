/*
 * Checks what SlardarEventHandler sends through GlobalInfo's event logger for download events. A
 * model is registered so that ModelManager yields a box. DownloadInfo is built from JSON, and a
 * prepared event map is passed with both. Nothing is sent unless the settings switch
 * slardar_switch on. Sent params split into a category object and a metric object, and the tests
 * read fields from each.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.ModelManager;
import com.ss.android.downloadlib.event.SlardarEventHandler;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SlardarEventHandlerTest {

    /** C8: a finished download is reported with task and model fields, only when switched on. */
    @Test
    public void downloadFinishIsReportedWithTaskAndModelFieldsOnlyWhenSwitchedOn() throws Exception {
        // Parallel lists: labels holds tag/label and sent holds the params object of the same
        // call.
        final List<String> labels = new ArrayList<>();
        final List<JSONObject> sent = new ArrayList<>();
        GlobalInfo.setContext(RuntimeEnvironment.getApplication());
        GlobalInfo.setEventLogger((tag, label, params) -> {
            labels.add(tag + "/" + label);
            sent.add(params);
        });
        AdDownloadModel model = new AdDownloadModel(501);
        model.setDownloadUrl("https://cdn.example/501.apk");
        model.setPackageName("com.game.five");
        // Call scene 3 must come back in the category.
        model.setCallScene(3);
        ModelManager.getInstance().addDownloadModel(model);
        ModelBox box = ModelManager.getInstance().getModelBox(501);
        // With 2 * 1024 * 1024 bytes and real_download_time 1000, the speed must come out as 2.0.
        // That is megabytes per 1000 time units.
        DownloadInfo info = new DownloadInfo(new JSONObject().put("id", 9).put("cur_bytes", 2 * 1024 * 1024)
                .put("total_bytes", 2 * 1024 * 1024).put("real_download_time", 1000).put("name", "501.apk"));
        // Every key in this map is present in each call; finish_reason is later read back from the
        // category.
        JSONObject eventMap = new JSONObject().put("finish_reason", "done").put("finish_from_reserve_wifi", 0)
                .put("is_unknown_source_enabled", 1).put("can_show_notification", 1).put("ttmd5_status", 0)
                .put("has_send_download_failed_finally", 0).put("is_update_download", 0)
                .put("is_patch_apply_handled", 0).put("origin_mime_type", "apk").put("download_failed_times", 0);

        // With empty settings slardar_switch is absent, so the call must log nothing.
        GlobalInfo.setDownloadSettings(new JSONObject());
        SlardarEventHandler.getInstance().sendSlardarDownloadFinishEvent(eventMap, box, info);
        assertTrue(labels.isEmpty());

        GlobalInfo.setDownloadSettings(new JSONObject().put("slardar_switch", 1));
        SlardarEventHandler.getInstance().sendSlardarDownloadFinishEvent(eventMap, box, info);
        // Exactly one event, with tag slardar and label download_finish.
        assertEquals("[slardar/download_finish]", labels.toString());
        JSONObject category = sent.get(0).getJSONObject("category");
        JSONObject metric = sent.get(0).getJSONObject("metric");
        assertEquals("done", category.getString("finish_reason"));
        assertEquals(3, category.getInt("call_scene"));
        assertEquals("https://cdn.example/501.apk", metric.getString("download_url"));
        // The task id 9 from DownloadInfo is reported as download_id, and the model's URL as
        // download_url.
        assertEquals(9, metric.getInt("download_id"));
        assertEquals(2.0, metric.getDouble("download_speed"), 0.001);
    }

    /** C8: a click start carries the original MIME type, and a finished download keeps the task's network quality. */
    @Test
    public void clickStartCarriesOriginMimeTypeAndDownloadKeepsNetworkQuality() throws Exception {
        final List<JSONObject> sent = new ArrayList<>();
        GlobalInfo.setContext(RuntimeEnvironment.getApplication());
        GlobalInfo.setEventLogger((tag, label, params) -> sent.add(params));
        GlobalInfo.setDownloadSettings(new JSONObject().put("slardar_switch", 1));
        AdDownloadModel model = new AdDownloadModel(502);
        model.setDownloadUrl("https://cdn.example/502.apk");
        ModelManager.getInstance().addDownloadModel(model);
        ModelBox box = ModelManager.getInstance().getModelBox(502);
        // Only id and network_quality are set on the task, and quality 3 must reach the finish
        // event's category.
        DownloadInfo info = new DownloadInfo(new JSONObject().put("id", 10).put("network_quality", 3));
        JSONObject eventMap = new JSONObject().put("finish_reason", "done").put("finish_from_reserve_wifi", 0)
                .put("is_unknown_source_enabled", 1).put("can_show_notification", 1).put("ttmd5_status", 0)
                .put("has_send_download_failed_finally", 0).put("is_update_download", 0)
                .put("is_patch_apply_handled", 0).put("origin_mime_type", "apk").put("download_failed_times", 0);

        // Click start is sent first, so sent index 0 is the click start and index 1 is the finish
        // event.
        SlardarEventHandler.getInstance().sendSlardarClickStartEvent(eventMap, box, info);
        SlardarEventHandler.getInstance().sendSlardarDownloadFinishEvent(eventMap, box, info);
        assertEquals("apk", sent.get(0).getJSONObject("category").getString("origin_mime_type"));
        assertEquals(3, sent.get(1).getJSONObject("category").getInt("network_quality"));
    }
}
