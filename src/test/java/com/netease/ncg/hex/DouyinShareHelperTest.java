package com.netease.ncg.hex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity;
import com.netease.android.cloudgame.CloudGameApplication;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CloudGameApplication.class)
public class DouyinShareHelperTest extends HomeWithoutGame {
    /** The device's record of the Douyin app and its exported share screen (the app itself is absent). */
    public static ComponentName installDouyinShareScreen(PackageManager packageManager) {
        ApplicationInfo app = new ApplicationInfo();
        app.packageName = "com.ss.android.ugc.aweme";
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = app.packageName;
        pkg.applicationInfo = app;
        shadowOf(packageManager).installPackage(pkg);
        ActivityInfo share = new ActivityInfo();
        share.packageName = app.packageName;
        share.name = "com.ss.android.ugc.aweme.share.SystemShareActivity";
        share.applicationInfo = app;
        share.exported = true;
        shadowOf(packageManager).addOrUpdateActivity(share);
        return new ComponentName(app.packageName, share.name);
    }

    /** Douyin's answer to a share request it was sent, carrying the given state, delivered to the entry page that request names. */
    public static void answerAtTheEntryPage(Activity sender, Intent sent, String state, int errorCode) {
        Share.Response response = new Share.Response();
        response.errorCode = errorCode;
        response.state = state;
        Bundle answer = new Bundle();
        response.toBundle(answer);
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent().putExtras(answer)
                .setComponent(new ComponentName(sender, sent.getStringExtra("_bytedance_params_from_entry")))).create();
    }

    /**
     * D1, B1: a game's 302 video share through the UniSDK, with the app's channels, goes to the douyinshare channel
     * and so to Douyin; a page share's answer leaves it waiting, and its own answer ends it, not a pending authorize.
     */
    @Test
    public void uniSdkDouyinShareIsAnsweredByItsOwnAnswer() throws Exception {
        Activity home = AppStart.startHome();
        ComponentName douyin = installDouyinShareScreen(home.getPackageManager());
        SdkMgr mgr = SdkMgr.getInst();
        List<Boolean> shares = new ArrayList<>();
        List<String> replies = new ArrayList<>();
        mgr.setShareListener(shares::add);
        mgr.setExtendFuncListener(replies::add);
        ShareInfo info = new ShareInfo();
        info.setType("TYPE_VIDEO");
        info.setShareChannel(302);
        info.setVideoUrl("/sdcard/clip.mp4");
        mgr.ntShare(info);
        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(douyin, sent.getComponent());
        mgr.ntExtendFunc("{\"methodId\":\"authorize\",\"channel\":\"douyinshare\"}");

        answerAtTheEntryPage(home, sent, null, -2); // a page share's cancel
        assertEquals("[]", shares.toString());
        answerAtTheEntryPage(home, sent, sent.getStringExtra("_aweme_open_sdk_params_state"), 0);
        assertEquals("[true]", shares.toString());
        assertEquals("[]", replies.toString());
    }
}
