/*
 * Checks several UniSDK channels through SdkMgr. init builds an activity, puts the channel class
 * and any extra key-value props into the config, and routes every extendFunc reply into the shared
 * replies queue. Tests poll that queue with timeouts, since replies may arrive from other threads,
 * and tearDown destroys the SdkMgr instance so the next init starts afresh. JfStandIn supplies the
 * bind host for the queryBind test, and RecordingChannel is a minimal SdkBase that stores the
 * bundle given to sdkOnCreate.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;
import com.netease.ntunisdk.modules.api.LifecycleManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UniSdkChannelsTest {
    /**
     * New for each test instance; the no-host test relies on it starting empty to show that
     * nothing was answered.
     */
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();

    private SdkMgr init(String channelClass, String... props) throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        JSONObject config = new JSONObject().put(SdkMgr.CHANNEL_CLASS, channelClass);
        // props alternate key and value: for example, APPID, gl-app puts APPID=gl-app into the
        // config.
        for (int i = 0; i < props.length; i += 2) config.put(props[i], props[i + 1]);
        SdkMgr mgr = SdkMgr.init(activity, config);
        mgr.setExtendFuncListener(replies::add);
        return mgr;
    }

    @After
    public void tearDown() {
        SdkMgr.destroyInst();
    }

    /** D3: the godlike channel logs in; a share fails without the GodLike app. */
    @Test
    public void godlikeChannelLogsInAndShareFailsWithoutTheApp() throws Exception {
        SdkMgr mgr = init("com.netease.ntunisdk.SdkGl", "APPID", "gl-app");
        // Starts at -9 so that an unset value cannot pass as the 0 that init should report; the
        // array lets the lambda write to it.
        int[] initCode = {-9};
        List<Integer> logins = new ArrayList<>();
        List<Boolean> shares = new ArrayList<>();
        mgr.setLoginListener(logins::add);
        mgr.setShareListener(shares::add);
        mgr.ntInit(code -> initCode[0] = code);
        mgr.ntLogin();
        ShareInfo info = new ShareInfo();
        info.setType("TYPE_TEXT_ONLY");
        info.setText("hi");
        mgr.ntShare(info);

        assertEquals(0, initCode[0]);
        assertTrue(mgr.hasFeature("FEATURE_HAS_SHARE"));
        assertEquals("[0]", logins.toString());
        // The godlike channel reports the fixed UIN GlsdkUid and the channel name glsdk.
        assertEquals("GlsdkUid", mgr.getPropStr("UIN"));
        assertEquals("glsdk", mgr.getChannel());
        assertEquals("[false]", shares.toString());
    }

    /** D4: queryBind posts a signed request to the configured host and replies with its answer. */
    @Test
    public void youkuQueryBindPostsSignedRequestToTheConfiguredHost() throws Exception {
        try (JfStandIn host = new JfStandIn("{\"code\":200,\"bind\":true}")) {
            // Gives the channel the local host's URL as UNISDK_JF_GAS3_URL and the log key k1.
            SdkMgr mgr = init("com.netease.ntunisdk.SdkYouKuVip", "UNISDK_JF_GAS3_URL", host.url(), "JF_LOG_KEY", "k1");
            mgr.ntExtendFunc("{\"methodId\":\"queryBind\",\"channel\":\"youkuvip\"}");

            JSONObject reply = new JSONObject(replies.poll(10, TimeUnit.SECONDS));
            assertEquals("queryBind", reply.getString("methodId"));
            assertEquals(0, reply.getInt("respCode"));
            // result arrives as a JSON string that itself holds the host's answer.
            assertEquals(true, new JSONObject(reply.getString("result")).getBoolean("bind"));
            assertEquals("query_bind", new JSONObject(host.bodies.get(0)).getString("action"));
            // Exactly one request carried the X-Client-Sign header.
            assertEquals(1, host.signs.size());
        }
    }

    /** D4: with no host URL nothing is sent and nothing fails. */
    @Test
    public void youkuWithoutHostUrlSendsNothingAndDoesNotFail() throws Exception {
        SdkMgr mgr = init("com.netease.ntunisdk.SdkYouKuVip");
        mgr.ntExtendFunc("{\"methodId\":\"queryBind\",\"channel\":\"youkuvip\"}");
        mgr.ntExtendFunc("{\"methodId\":\"getAToken\",\"channel\":\"youkuvip\"}");
        // Without a host, neither known method puts anything in the queue within 300 ms; the
        // unknown method after it shows the channel still answers, with respCode 1.
        assertEquals(null, replies.poll(300, TimeUnit.MILLISECONDS));
        mgr.ntExtendFunc("{\"methodId\":\"nope\",\"channel\":\"youkuvip\"}");
        assertEquals(1, new JSONObject(replies.poll(1, TimeUnit.SECONDS)).getInt("respCode"));
    }

    /** D4: the channels of the app config are loaded; extendFunc is answered by the named one only. */
    @Test
    public void appStartLoadsTheConfiguredChannelsAndExtendFuncReachesTheNamedOne() throws Exception {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // Runs the application attach step, which loads the channels named in the app config and
        // makes SdkMgr.getInst return the manager.
        com.netease.ntunisdk.base.ApplicationHandler.handleOnApplicationAttachBaseContext(app, app);
        SdkMgr mgr = SdkMgr.getInst();
        mgr.setExtendFuncListener(replies::add);
        // The main channel is glsdk, yet the call below that names youkuvip is answered by
        // youkuvip.
        assertEquals("glsdk", mgr.getChannel());
        mgr.ntExtendFunc("{\"methodId\":\"nope\",\"channel\":\"youkuvip\"}");
        JSONObject reply = new JSONObject(replies.poll(1, TimeUnit.SECONDS));
        assertEquals("youkuvip", reply.getString("channel"));
        assertEquals("methodId not exist", reply.getString("respMsg"));
        // No second reply follows, so no other loaded channel answered the same call.
        assertEquals(null, replies.poll(100, TimeUnit.MILLISECONDS));
    }

    public static class RecordingChannel extends SdkBase {
        /**
         * Static so the test can read what sdkOnCreate received; nothing resets it between tests.
         */
        static Bundle created;

        public RecordingChannel(Context context) {
            super(context);
        }

        @Override public void sdkOnCreate(Bundle savedInstanceState) { created = savedInstanceState; }
        @Override public void init(OnFinishInitListener listener) { listener.finishInit(0); }
        /**
         * loginDone(0) reports a successful login at once.
         */
        @Override public void login() { loginDone(0); }
        @Override public void logout() { }
        @Override public void checkOrder(OrderInfo orderInfo) { }
        @Override public void openManager() { }
        @Override public void upLoadUserInfo() { }
        @Override public String getChannel() { return "rec"; }
        @Override public String getLoginUid() { return ""; }
        @Override public String getLoginSession() { return ""; }
        @Override public String getSDKVersion() { return "1"; }
        @Override protected String getUniSDKVersion() { return "1"; }
    }

    /** D5: the lifecycle manager hands onCreate to the loaded channel. */
    @Test
    public void lifecycleManagerFansOutToTheLoadedChannel() throws Exception {
        init(RecordingChannel.class.getName());
        Bundle state = new Bundle();
        // A newly built LifecycleManager still reaches the channel that init loaded, so it finds
        // the channel through shared state.
        new LifecycleManager().onCreate(state);
        assertNotNull(RecordingChannel.created);
        // The very same Bundle instance, not an equal copy.
        assertTrue(state == RecordingChannel.created);
    }
}
