package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;

import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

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
public class DouyinShareChannelTest {

    @After
    public void tearDown() {
        SdkMgr.destroyInst();
    }

    /** D1, D2: the douyinshare channel logs in without pay, finds no Douyin, ends a share it cannot make, and answers an unknown extendFunc. */
    @Test
    public void douyinShareChannelLogsInWithoutPayAndAnswersShareAndExtendFunc() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkMgr mgr = SdkMgr.init(activity, new JSONObject().put(SdkMgr.CHANNEL_CLASS, "com.netease.ntunisdk.SdkDouyinLiveShare"));
        List<Integer> results = new ArrayList<>();
        List<Boolean> shares = new ArrayList<>();
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        mgr.setLoginListener(results::add);
        mgr.setShareListener(shares::add);
        mgr.setExtendFuncListener(replies::add);

        mgr.ntLogin();
        assertEquals("[0]", results.toString());
        assertEquals(1, mgr.getPropInt("INNER_MODE_NO_PAY", 0));
        assertEquals("douyinshare", mgr.getChannel());

        // no Douyin app here: the share service finds none and the share ends unsuccessful
        assertFalse(new SdkDouyinLiveShare(activity).hasPlatform("Douyin"));
        ShareInfo info = new ShareInfo();
        info.setType("TYPE_IMAGE");
        info.setImage("/sdcard/shot.png");
        mgr.ntShare(info);
        assertEquals("[false]", shares.toString());

        mgr.ntExtendFunc("{\"methodId\":\"other\",\"channel\":\"douyinshare\"}");
        assertEquals(1, new JSONObject(replies.poll(5, TimeUnit.SECONDS)).getInt("respCode"));
    }
}
