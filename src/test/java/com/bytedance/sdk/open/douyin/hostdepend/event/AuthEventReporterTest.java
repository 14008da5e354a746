/*
 * Registers a recording OpenEventService with OpenServiceManager and sends one SMS-panel-show
 * event through AuthEventReporter.sendAuthEvent with two caller fields. It then checks the event
 * name and the JSON params that reached the service. The params must hold the caller's client_key
 * alongside fields the reporter adds itself. tearDown clears the registration because
 * OpenServiceManager is a shared singleton.
 */
package com.bytedance.sdk.open.douyin.hostdepend.event;

import android.app.Application;
import static org.junit.Assert.assertEquals;

import com.bytedance.sdk.open.aweme.core.OpenEventService;
import com.bytedance.sdk.open.aweme.core.OpenServiceManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** B11: an auth event carries the fixed fields and the caller's, and reaches the host's event service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AuthEventReporterTest {
    @After
    public void tearDown() {
        OpenServiceManager.getInst().registerService(OpenEventService.class, null);
    }

    @Test
    public void authEventReachesTheHostWithFixedFields() throws Exception {
        List<String> names = new ArrayList<>();
        List<JSONObject> params = new ArrayList<>();
        OpenServiceManager.getInst().registerService(OpenEventService.class, (event, p) -> {
            names.add(event);
            params.add(p);
        });

        // The builder lambda supplies the caller's fields; panel_type is added but only client_key
        // is checked.
        AuthEventReporter.sendAuthEvent(AuthEventContract.AuthEventNames.SMS_PANEL_SHOW,
                b -> b.kv("client_key", "ck").kv("panel_type", "full"));

        assertEquals("[aweme_auth_sms_panel_show]", names.toString());
        JSONObject p = params.get(0);
        assertEquals("ck", p.getString("client_key"));
        // These fields were not passed by the caller, so finding them shows the reporter adds them
        // on its own.
        assertEquals("uc_login", p.getString("params_for_special"));
        assertEquals("5.2.2-support-rc", p.getString("sdk_version"));
        assertEquals(1, p.getInt("is_mobile_auth"));
    }
}
