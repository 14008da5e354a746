/*
 * Calls DownloadMonitorReport's monitorEventImpl on a category object and checks that the common
 * fields were added to that same object. The test sets the device id directly on the static field
 * first. It also checks that the monitor instance for the app id stays empty while tracking is not
 * switched on.
 */
package com.ss.android.socialbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;
import com.ss.android.socialbase.downloader.monitor.DownloadMonitorReport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadMonitorReportTest {

    /** C8: monitor events get the download SDK's common fields; nothing is sent while tracking is not switched on. */
    @Test
    public void eventGetsCommonFieldsAndStaysLocalUntilTrackingIsOn() throws Exception {
        DownloadMonitorReport.deviceId = "device1042";
        JSONObject category = new JSONObject().put("status", "ok").put("update_version", 5);

        // The category is changed in place; the assertions read the same object that was passed
        // in.
        DownloadMonitorReport.getInstance().monitorEventImpl("download_monitor", category);

        assertEquals(2891, category.getInt("host_app_id"));
        assertEquals("device1042", category.getString("device_id"));
        // The expected postfix 42 equals the last two digits of the device id set above.
        assertEquals(42, category.getInt("device_id_postfix"));
        // A key already present in the category keeps its value.
        assertEquals(5, category.getInt("update_version"));
        assertTrue(SDKMonitorUtils.getInstance("2891").getEvents().isEmpty());
    }
}
