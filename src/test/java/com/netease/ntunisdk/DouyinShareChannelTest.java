/*
 * Starts SdkMgr with the SdkDouyinLiveShare channel class on a Robolectric activity and checks its
 * login, share and extendFunc answers through listeners that record into lists or a queue. SdkMgr
 * keeps a single instance, so tearDown destroys it after every test and the next init starts
 * fresh. One test writes a remote switch into the Luffy config store and removes it in finally, so
 * later tests do not see it.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.bytedance.ttgame.library.luffy.Luffy;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.netease.ncg.hex.DouyinShareHelperTest;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import sdk.common.host.LuffyConfig;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DouyinShareChannelTest {

    @After
    public void tearDown() {
        // Clears the shared SdkMgr instance so that the next test's init builds its own channel.
        SdkMgr.destroyInst();
    }

    /** D1, D2: the douyinshare channel logs in without pay, finds no Douyin, ends a share it cannot make, and answers an unknown extendFunc. */
    @Test
    public void douyinShareChannelLogsInWithoutPayAndAnswersShareAndExtendFunc() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMgr mgr = SdkMgr.init(activity, new JSONObject().put(SdkMgr.CHANNEL_CLASS, "com.netease.ntunisdk.SdkDouyinLiveShare"));
        List<Integer> results = new ArrayList<>();
        List<Boolean> shares = new ArrayList<>();
        // A queue instead of a list because the extendFunc reply may come later; poll below waits
        // up to five seconds for it.
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        mgr.setLoginListener(results::add);
        mgr.setShareListener(shares::add);
        mgr.setExtendFuncListener(replies::add);

        mgr.ntLogin();
        assertEquals("[0]", results.toString());
        // After login INNER_MODE_NO_PAY must read 1; 0 is only the fallback for an unset prop.
        assertEquals(1, mgr.getPropInt("INNER_MODE_NO_PAY", 0));
        assertEquals("douyinshare", mgr.getChannel());

        // no Douyin app here: the share service finds none and the share ends unsuccessful
        assertFalse(new SdkDouyinLiveShare(activity).hasPlatform("Douyin"));
        ShareInfo info = new ShareInfo();
        info.setType("TYPE_IMAGE");
        info.setImage("/sdcard/shot.png");
        mgr.ntShare(info);
        // The share listener was called exactly once, with false.
        assertEquals("[false]", shares.toString());

        mgr.ntExtendFunc("{\"methodId\":\"other\",\"channel\":\"douyinshare\"}");
        // respCode 1 is the channel's answer to the unknown methodId other.
        assertEquals(1, new JSONObject(replies.poll(5, TimeUnit.SECONDS)).getInt("respCode"));
    }

    /** D1: a share type the channel cannot make ends failed instead of never answering. */
    @Test
    public void unsupportedShareTypeEndsFailed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMgr mgr = SdkMgr.init(activity, new JSONObject().put(SdkMgr.CHANNEL_CLASS, "com.netease.ntunisdk.SdkDouyinLiveShare"));
        List<Boolean> shares = new ArrayList<>();
        mgr.setShareListener(shares::add);
        ShareInfo info = new ShareInfo();
        info.setType("TYPE_LINK");
        info.setLink("https://game.example/invite");
        mgr.ntShare(info);
        assertEquals("[false]", shares.toString());
    }

    /** D1: with the settings' Douyin share switch off, a video share ends failed without reaching Douyin. */
    @Test
    public void shareEndsFailedWhenTheShareSwitchIsOff() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers the Douyin share screen with the package manager through
        // DouyinShareHelperTest, so the failure must come from the switch and not from a missing
        // app.
        DouyinShareHelperTest.installDouyinShareScreen(activity.getPackageManager());
        SdkMgr mgr = SdkMgr.init(activity, new JSONObject().put(SdkMgr.CHANNEL_CLASS, "com.netease.ntunisdk.SdkDouyinLiveShare"));
        // Runs the channel's create step before sharing, which the other tests skip.
        mgr.handleOnCreate(null);
        List<Boolean> shares = new ArrayList<>();
        mgr.setShareListener(shares::add);
        CachedDataUtils.initLuffy(RuntimeEnvironment.getApplication());
        // Stores a switch JSON with douyin_share false under component_function_switch in the
        // remote config repo, where the share is expected to find it.
        Luffy.Companion.getInstance().putString(LuffyConfig.REMOTE_CONFIG_REPO, "component_function_switch", "{\"douyin_share\":false}");
        try {
            ShareInfo info = new ShareInfo();
            info.setType("TYPE_VIDEO");
            info.setVideoUrl("/sdcard/clip.mp4");
            mgr.ntShare(info);
            assertEquals("[false]", shares.toString());
            // No activity was started, so the share never reached Douyin.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            Luffy.Companion.getInstance().remove(LuffyConfig.REMOTE_CONFIG_REPO, "component_function_switch");
        }
    }
}
