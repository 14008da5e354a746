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
import android.os.Looper;

import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.ttgame.tob.optional.aweme.impl.activity.DouYinEntryActivity;
import com.netease.android.cloudgame.CloudGameApplication;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.haima.core.HaiMaEncrypt;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.ShareInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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
    static void answerAtTheEntryPage(Activity sender, Intent sent, String state, int errorCode) {
        Share.Response response = new Share.Response();
        response.errorCode = errorCode;
        response.state = state;
        Bundle answer = new Bundle();
        response.toBundle(answer);
        Robolectric.buildActivity(DouYinEntryActivity.class, new Intent().putExtras(answer)
                .setComponent(new ComponentName(sender, sent.getStringExtra("_bytedance_params_from_entry")))).create();
    }

    /**
     * B12: the game page's video share goes to Douyin's share screen as a FileProvider URI, and Douyin's success
     * answer at the entry page reaches the game's share result.
     */
    @Test
    public void pageVideoShareReachesDouyinAndItsAnswerTheGame() throws Exception {
        Activity home = AppStart.startHome(); // the game SDK's prepare sets up the open SDK with the app's DouYin key
        ComponentName share = installDouyinShareScreen(home.getPackageManager());
        File video = new File(home.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        List<String> toGame = new CopyOnWriteArrayList<>();
        HaiMaHandleBusiness bridge = new HaiMaHandleBusiness();
        bridge.attach(home, new GameBridgeDelegate() {
            @Override
            public void onMessage(String data) {
                toGame.add(data);
            }

            @Override
            public void onExitGame(boolean close, Runnable afterExitGame) {
            }
        });
        bridge.onMessage(new JSONObject().put("ncg_type", 1).put("ncg_mid", "s1").put("data", HaiMaEncrypt.encode(
                new JSONObject().put("direct_channel", "DouYin").put("video", video.getPath()).toString())).toString());

        Intent sent = shadowOf(home).getNextStartedActivity();
        assertEquals(share, sent.getComponent());
        assertEquals("[content://" + home.getPackageName() + ".fileprovider/cache/clip.mp4]",
                String.valueOf(sent.getStringArrayListExtra("_aweme_open_sdk_params_video_paths")));
        assertEquals("com.netease.android.cloudgame.douyinapi.DouYinEntryActivity", sent.getStringExtra("_bytedance_params_from_entry"));
        assertEquals("[]", toGame.toString());

        answerAtTheEntryPage(home, sent, sent.getStringExtra("_aweme_open_sdk_params_state"), 0);
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject reply = new JSONObject(toGame.get(0));
        assertEquals("s1", reply.getString("reply_mid"));
        JSONObject result = new JSONObject(HaiMaEncrypt.decode(reply.getString("data")));
        assertEquals("DouYin", result.getString("channel"));
        assertEquals(0, result.getInt("code"));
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
