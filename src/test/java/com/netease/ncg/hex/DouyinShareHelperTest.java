package com.netease.ncg.hex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.bytedance.sdk.open.douyin.DouYinOpenApiFactory;
import com.netease.android.cloudgame.CloudGameApplication;
import com.netease.android.cloudgame.enhance.share.ShareStruct;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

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

    /** B12: a local video goes to Douyin's share screen as a FileProvider URI, with the app's entry activity to answer to. */
    @Test
    public void localVideoIsSharedAsFileProviderUri() throws Exception {
        AppStart.startHome(); // the game SDK's prepare sets up the open SDK with the app's DouYin key
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName share = installDouyinShareScreen(activity.getPackageManager());

        File video = new File(activity.getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[]{0, 0, 0, 24});
        }
        DouyinShareHelper helper = new DouyinShareHelper();
        ShareStruct.ShareRequest request = new ShareStruct.ShareRequest();
        request.setVideo(video.getPath());
        request.setTag("game");
        helper.request = request;
        helper.shareVideo(DouYinOpenApiFactory.create(activity));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(share, started.getComponent());
        assertEquals("[content://" + activity.getPackageName() + ".fileprovider/cache/clip.mp4]",
                String.valueOf(started.getStringArrayListExtra("_aweme_open_sdk_params_video_paths")));
        String entry = started.getStringExtra("_bytedance_params_from_entry");
        assertEquals("com.netease.android.cloudgame.douyinapi.DouYinEntryActivity", entry);
        assertNotNull(activity.getPackageManager().getActivityInfo(new ComponentName(activity.getPackageName(), entry), 0));
        assertEquals("DouYin", helper.getChannel());
    }
}
