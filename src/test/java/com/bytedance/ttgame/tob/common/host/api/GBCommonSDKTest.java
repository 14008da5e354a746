/*
 * Exercises GBCommonSDK start-up and service lookup under Robolectric. The first test registers a
 * plugin, calls onCreate and then init straight away, and checks that no callback has fired and
 * isInited is false. It then idles the main looper in one-second steps until the callback arrives.
 * After success it checks the device id, the privacy flag, the logged game_initialize result, the
 * replaced uncaught-exception handler, the cloud config aid and the plugin version, then
 * setUserId, the package channel and isRunningCloud. The second test checks that getService
 * returns an instance for IAwemeService and null for ICoreDataService.
 */
package com.bytedance.ttgame.tob.common.host.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.apmplus.sdk.cloudmessage.SDKCloudManager;
import com.bytedance.applog.AppLog;
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService;
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData;
import com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService;
import com.volcengine.zeus.plugin.Plugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import sdk.common.host.PluginRegistry;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GBCommonSDKTest {

    /** A1, A2, A3, A4, A11, A12: init asked for before prepare finished is held, then runs to the callback. */
    @Test
    public void initBeforePrepareFinishesReachesSuccess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> results = new ArrayList<>();
        // Saved so the test can later show that init installed a different default handler.
        Thread.UncaughtExceptionHandler handlerBefore = Thread.getDefaultUncaughtExceptionHandler();
        // Registered before the SDK starts, with version 7, which getAllPluginVersion must report
        // later.
        PluginRegistry.getPlugins().put("com.example.plugin", new Plugin("com.example.plugin", 7, getClass().getClassLoader()));

        GBCommonSDK.onCreate(app);
        GBCommonSDK.init(activity, new InitCallback() {
            @Override
            public void onSuccess() {
                results.add("success");
            }

            @Override
            public void onFailed(int code, String msg) {
                results.add("failed " + code + " " + msg);
            }
        });
        // init was asked for before prepare finished, so it must be held: no callback yet and not
        // inited.
        assertTrue(results.isEmpty());
        assertFalse(GBCommonSDK.isInited());

        // Each pass advances the main looper by one second of simulated time; the loop stops at
        // the first result or after ten passes.
        for (int i = 0; i < 10 && results.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }

        assertEquals("[success]", results.toString());
        assertTrue(GBCommonSDK.isInited());
        assertFalse(AppLog.getDid().isEmpty());
        assertTrue(CommonCoreData.getInstance().isPrivacyAgreed());
        boolean initLogged = false;
        // initLogged is overwritten on every match, so the last game_initialize event decides the
        // result.
        for (AppLog.Event event : AppLog.getEvents()) {
            if (event.name.equals("game_initialize")) {
                initLogged = "success".equals(event.params.optString("result"));
            }
        }
        assertTrue(initLogged);
        assertNotSame(handlerBefore, Thread.getDefaultUncaughtExceptionHandler());
        assertEquals("234224", SDKCloudManager.getInstance().getConfig().getAid());
        // This waits with Thread.sleep instead of idling the looper, polling up to 50 times at 20
        // ms, about one second, before the version is asserted.
        for (int i = 0; i < 50 && !CommonCoreData.getInstance().getAllPluginVersion().containsKey("com.example.plugin"); i++) {
            Thread.sleep(20);
        }
        assertEquals(Integer.valueOf(7), CommonCoreData.getInstance().getAllPluginVersion().get("com.example.plugin"));

        GBCommonSDK.setUserId("u1");
        assertEquals("u1", CommonCoreData.getInstance().getUserId());
        assertEquals("", GBCommonSDK.getPackageChannel());
        assertFalse(GBCommonSDK.isRunningCloud());
    }

    /** A5: @Public service interfaces are handed to the game, others are not. */
    @Test
    public void getServiceRefusesNonPublicInterfaces() {
        assertNotNull(GBCommonSDK.getService(IAwemeService.class));
        assertNull(GBCommonSDK.getService(ICoreDataService.class));
    }
}
