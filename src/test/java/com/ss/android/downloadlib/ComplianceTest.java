/*
 * Drives the ad-download compliance flows against a local HTTP server. setUp points GlobalInfo at
 * the server and swaps in an event logger and a toast factory that record into lists. Each test
 * registers a model through register, triggers a permit or compliance request, and waits for the
 * recorded requests. Under the paused looper, main-thread posts run only when the looper is idled,
 * so anything that toasts must go through waitMain before its list is checked. GlobalInfo and the
 * ModelManager and OrderUrl-cache singletons are static, which is why each test resets what it
 * relies on.
 */
package com.ss.android.downloadlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ss.android.download.api.download.SimpleDownloadController;
import com.ss.android.download.api.model.DeepLink;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadlib.activity.AppInfoDialogActivity;
import com.ss.android.downloadlib.addownload.GlobalInfo;
import com.ss.android.downloadlib.addownload.compliance.AdLpComplianceManager;
import com.ss.android.downloadlib.addownload.compliance.AppStoreComplianceManager;
import com.ss.android.downloadlib.addownload.compliance.OriginUrlCache;
import com.ss.android.downloadlib.addownload.model.ModelBox;
import com.ss.android.downloadlib.addownload.model.ModelManager;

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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ComplianceTest {
    private AdHostStandIn host;
    /**
     * Entries are the label, a space, and the event's error_code, or 0 when the params carry none,
     * for example "lp_compliance_error 107".
     */
    private final List<String> events = new CopyOnWriteArrayList<>();
    private final List<String> toasts = new CopyOnWriteArrayList<>();
    /**
     * Static and pre-incremented in register, so every registered model gets a fresh id (1001,
     * 1002, …) and no two tests collide in the shared model registry.
     */
    private static long nextId = 1000;

    @Before
    public void setUp() throws Exception {
        host = new AdHostStandIn();
        GlobalInfo.setContext(RuntimeEnvironment.getApplication());
        // All compliance and permit requests go to the local server from here on; tearDown clears
        // the override again.
        GlobalInfo.setHostOverride(host.baseUrl());
        // Settings are replaced whole before each test, so no value from an earlier test carries
        // over.
        GlobalInfo.setDownloadSettings(new JSONObject().put("intercept_mistake_click", 0));
        GlobalInfo.setEventLogger((tag, label, params) -> events.add(label + " " + params.optInt("error_code", 0)));
        GlobalInfo.setDownloadUIFactory((type, ctx, model, msg, icon, duration) -> toasts.add(msg));
    }

    @After
    public void tearDown() {
        host.close();
        GlobalInfo.setHostOverride(null);
    }

    /**
     * Builds a model whose download URL embeds its id, carries compliance data with biz_type 1,
     * and has a deep link with only a web URL. It registers the model and a
     * SimpleDownloadController, binds it through TTDownloader, and returns the box that
     * ModelManager assembles for that id.
     */
    private ModelBox register(String pkg) {
        AdDownloadModel model = new AdDownloadModel(++nextId);
        model.setDownloadUrl("https://cdn.example/app-" + nextId + ".apk");
        model.setPackageName(pkg);
        model.setComplianceData("{\"biz_type\":1}");
        model.setDeepLink(new DeepLink(null, "https://lp.example/app", "lp"));
        ModelManager.getInstance().addDownloadModel(model);
        ModelManager.getInstance().addDownloadController(model.getId(), new SimpleDownloadController());
        TTDownloader.inst(RuntimeEnvironment.getApplication()).bind(1, null, model);
        return ModelManager.getInstance().getModelBox(model.getId());
    }

    /**
     * Idles the main looper up to 200 times, sleeping 25 ms between rounds, until the list holds
     * size items. On timeout it returns quietly, leaving the following assertion to fail.
     */
    private void waitMain(List<String> list, int size) throws InterruptedException {
        for (int i = 0; i < 200 && list.size() < size; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** C2: the app-store permit, with no market app, falls back to the landing-page compliance check. */
    @Test
    public void appStorePermitWithoutMarketAppFallsBackToLandingPageCompliance() throws Exception {
        // The permit answer grants the app-store permit, while the uniform answer denies the
        // download with a message. That message is the toast the test expects after the fallback.
        host.answers.put("/customer/api/app/appstore_permit", "{\"code\":0,\"appstore_permit\":1,\"market_online_status\":1}");
        host.answers.put("/customer/api/app/uniform", "{\"code\":0,\"download_permit\":0,\"message\":\"not allowed\"}");
        ModelBox box = register("com.game.one");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertTrue(AppStoreComplianceManager.getInstance().shouldRequestAppstorePermit(box));
        AppStoreComplianceManager.getInstance().jumpMarketByRequestAppStorePermit(activity, Uri.parse("market://details?id=com.game.one"), box);

        // The permit request body must carry the box id as a string, the package name and the deep
        // link's web URL.
        JSONObject permitBody = new JSONObject(host.waitFor("/customer/api/app/appstore_permit", 0).split(" ", 2)[1]);
        assertEquals(String.valueOf(box.id), permitBody.getString("id"));
        assertEquals("com.game.one", permitBody.getString("package_name"));
        assertEquals("https://lp.example/app", permitBody.getString("web_url"));
        // A uniform request arriving at all shows that the permit path fell back to the
        // landing-page check.
        assertNotNull(host.waitFor("/customer/api/app/uniform", 0));
        waitMain(toasts, 1);
        // Download mode 2 and the error codes 304 and 102 below are what the fallback and the
        // denied check leave behind.
        assertEquals(2, box.controller.getDownloadMode());
        assertEquals("not allowed", toasts.get(0));
        assertTrue(events.contains("lp_appstore_error 304"));
        assertTrue(events.contains("lp_compliance_error 102"));
    }

    /** C3: the landing-page compliance answer opens the app-info dialog. */
    @Test
    public void landingPageComplianceShowsAppInfoDialog() throws Exception {
        // show_auth 1 with an auth_info block is what leads to the app-info dialog instead of a
        // plain result.
        host.answers.put("/customer/api/app/uniform", "{\"code\":0,\"download_permit\":1,\"show_auth\":1,\"auth_info\":"
                + "{\"app_name\":\"Game\",\"version_name\":\"1.0\",\"developer_name\":\"Dev\",\"package_name\":\"com.game.two\","
                + "\"policy_url\":\"https://lp.example/p\",\"permissions\":[\"camera\"]}}");
        ModelBox box = register("com.game.two");
        AdLpComplianceManager.getInstance().requestComplianceData(box, RuntimeEnvironment.getApplication());

        Intent started = null;
        // The answer arrives on a background thread, so this polls for the started activity for
        // about five seconds. getNextStartedActivity consumes what it returns.
        for (int i = 0; i < 200 && started == null; i++) {
            Thread.sleep(25);
            started = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(AppInfoDialogActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(events.contains("lp_app_dialog_try_show 0"));
    }

    /** C3: a failing compliance host is retried, then given up. */
    @Test
    public void landingPageComplianceGivesUpAfterRetries() throws Exception {
        // No answers are registered, so every uniform request gets status 500.
        ModelBox box = register("com.game.three");
        AdLpComplianceManager.getInstance().requestComplianceData(box, RuntimeEnvironment.getApplication());
        // Index 6 is the seventh uniform request, meaning the first attempt plus six retries.
        assertNotNull(host.waitFor("/customer/api/app/uniform", 6));
        waitMain(toasts, 1);
        assertEquals("当前网络不佳，请稍后再试", toasts.get(0));
        assertTrue(events.contains("lp_compliance_error 107"));
        // Asking for an eighth request must time out, which proves the retries stopped; this costs
        // the full polling time.
        assertNull(host.waitFor("/customer/api/app/uniform", 7));
    }

    /** C3: replaced-URL mappings survive rebuilding the cache from its stored copy. */
    @Test
    public void originUrlMappingsSurviveRebuildingTheCache() {
        // Clearing INSTANCE makes getInstance build a new cache. The second clear below forces the
        // lookup onto a fresh instance that can only answer from the stored copy.
        OriginUrlCache.INSTANCE = null;
        OriginUrlCache.getInstance().putOriginUrl("https://cdn.example/o1.apk", "https://cdn.example/n1.apk");
        OriginUrlCache.getInstance().putOriginUrl("https://cdn.example/o2.apk", "https://cdn.example/n2.apk");
        OriginUrlCache.INSTANCE = null;
        assertEquals("https://cdn.example/o1.apk", OriginUrlCache.getInstance().getOriginUrl("https://cdn.example/n1.apk"));
    }

    /** C7: the model registry merges repeated models and keeps native records. */
    @Test
    public void modelRegistryMergesRepeatedModelsAndKeepsNativeRecords() {
        AdDownloadModel first = new AdDownloadModel(77);
        first.setDownloadUrl("https://cdn.example/77.apk");
        first.setPackageName("com.game.seven");
        first.setDeepLink(new DeepLink("game://open", "https://lp.example/77", "lp"));
        ModelManager.getInstance().addDownloadModel(first);
        // A second model with the same id has no package and an all-null deep link. Merging must
        // keep the first model's package and open URL instead of overwriting them.
        AdDownloadModel second = new AdDownloadModel(77);
        second.setDownloadUrl("https://cdn.example/77.apk");
        second.setDeepLink(new DeepLink(null, null, null));
        ModelManager.getInstance().addDownloadModel(second);

        ModelBox box = ModelManager.getInstance().getModelBox(77);
        assertEquals("com.game.seven", box.getPackageName());
        assertEquals("game://open", box.model.getDeepLink().getOpenUrl());
        // No event or controller was added for id 77, yet the box must still have both.
        assertNotNull(box.event);
        assertNotNull(box.controller);

        TTDownloader.inst(RuntimeEnvironment.getApplication()).bind(1, null, second);
        // After bind and action, the native record must be findable both by URL and by the package
        // name that only the first model supplied.
        TTDownloader.inst(RuntimeEnvironment.getApplication()).action(second.getDownloadUrl(), 77, 2, box.event, box.controller);
        assertEquals(77, ModelManager.getInstance().getNativeModelByUrl("https://cdn.example/77.apk").getId());
        assertEquals(77, ModelManager.getInstance().getNativeModelByPkg("com.game.seven").getId());
    }
}
