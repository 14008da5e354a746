/*
 * Sends share requests as JSON strings to ShareImpl with an Activity and a callback that records
 * every result, whether it arrives through onResult or onShareResult. With neither app installed,
 * direct_channel WBTimeline shows a toast and reports an error, QQSession reports its own error,
 * and no activity is started. After the package for WBTimeline is installed, a text share with
 * empty text must be answered with exactly one error result.
 */
package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.netease.android.cloudgame.CloudGameApplication;
import com.netease.android.cloudgame.enhance.share.ShareImpl;
import com.netease.android.cloudgame.enhance.share.ShareStruct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = CloudGameApplication.class)
public class ShareSdkTest {
    /** P13: shares aimed at Weibo and at QQ go to their own paths; with neither app on the device each answers its own failure. */
    @Test
    public void weiboAndQqSharesFailWithoutTheirApps() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<ShareStruct.ShareResult> results = new ArrayList<>();
        // Both result methods feed the same list, so results are seen whichever path a channel
        // uses; onMessage is ignored.
        ShareStruct.ShareCallback callback = new ShareStruct.ShareCallback() {
            @Override
            public void onResult(ShareStruct.ShareResult res) {
                results.add(res);
            }

            @Override
            public void onShareResult(ShareStruct.ShareResult res) {
                results.add(res);
            }

            @Override
            public void onMessage(String message) {
            }
        };
        ShareImpl.getInstance().share(activity, "{\"type\":\"text\",\"text\":\"Come play\",\"direct_channel\":\"WBTimeline\"}", callback);
        // The toast is checked right after the first share; the second share's outcome is checked
        // only through the callback list.
        assertEquals("Weibo is not installed", ShadowToast.getTextOfLatestToast());
        ShareImpl.getInstance().share(activity, "{\"type\":\"text\",\"text\":\"Come play\",\"direct_channel\":\"QQSession\"}", callback);
        // The whole list is compared through toString, so both the order and the exact fields
        // matter.
        assertEquals("[ShareResult(status=error, channel=WBTimeline, error=Weibo not installed), "
                + "ShareResult(status=error, channel=QQSession, error=QQ not installed)]", results.toString());
        // No started activity shows that neither share handed off to another app.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With Weibo there, a text share with no text fails to the caller that asked for it.
        PackageInfo weibo = new PackageInfo();
        weibo.packageName = "com.sina.weibo";
        // Installing this package removes the missing-app failure for WBTimeline, so the empty
        // text is what fails next.
        shadowOf(activity.getPackageManager()).installPackage(weibo);
        // Cleared so the size check counts only the next share's results.
        results.clear();
        ShareImpl.getInstance().share(activity, "{\"type\":\"text\",\"text\":\"\",\"direct_channel\":\"WBTimeline\"}", callback);
        assertEquals(1, results.size());
        // Status and error are joined with a space so one assertion checks both.
        assertEquals("error share param error", results.get(0).getStatus() + " " + results.get(0).getError());
    }
}
