/*
 * Points the settings URL at the local server, starts the home, and gives the game SDK up to ten
 * seconds of looper time to report itself initialised. The test then checks that the share feature
 * exists, that the recorded settings request carried host_aid=10001 in its query, and that a
 * LuffyProvider set up under the given authority answers its "request" call with true. The
 * settings URL is reset in finally, so a failed assertion does not leave it pointing at this
 * class's server.
 */
package com.netease.android.cloudgame.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.library.luffy.provider.LuffyProvider;
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsRequest;
import com.netease.android.cloudgame.stand.CloudGameServer.Received;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UniSdkChannelStartTest extends ServerRunning {
    /**
     * D1, A1, A2: the home binds the app's channels to itself; the douyinshare channel prepares and inits the game SDK.
     * A15, A16: the prepare's settings fetch asks with the host's values and its answer is stored.
     */
    @Test
    public void homeStartsTheChannelsAndTheGameSdk() {
        // The settings fetch gets a body that only turns performance_config off; it is answered by
        // the path, whatever the query.
        AppStart.server.answer("GET", "/service/settings/v3/", 200, "{\"data\":{\"settings\":{\"performance_config\":{\"enabled\":false}}}}");
        SettingsRequest.setSettingsUrl(AppStart.server.baseUrl() + "/service/settings/v3/");
        try {
            AppStart.startHome();
            // At most ten rounds of one looper second each, stopping early once the SDK reports
            // itself initialised.
            for (int i = 0; i < 10 && !GBCommonSDK.isInited(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            }
            assertTrue(GBCommonSDK.isInited());
            assertTrue(SdkMgr.getInst().hasFeature("FEATURE_HAS_SHARE"));
        } finally {
            SettingsRequest.setSettingsUrl(null);
        }
        // The query of the last matching request wins; if no request matched it stays null and
        // String.valueOf prints "null" in the failure message.
        String query = null;
        for (Received r : AppStart.server.received()) {
            if (r.path.equals("/service/settings/v3/")) query = r.query;
        }
        assertTrue(String.valueOf(query), String.valueOf(query).contains("host_aid=10001"));
        LuffyProvider provider = Robolectric.setupContentProvider(LuffyProvider.class, "com.netease.partyminicgmktb.luffy");
        assertTrue(provider.call("request", null, null).getBoolean("result"));
    }
}
