package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.SettingKeys;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FullGameDownloadTest extends Playing {
    /** G18: with no time left the player is offered the full game; after a failed first try a retry downloads it from the server and it goes to the device's installer. */
    @Test
    public void fullGameIsDownloadedThenInstalled() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\",\"mobile_free_time\":0,\"mobile_vip_time\":0}");
        String apkUrl = AppStart.server.baseUrl() + "/files/full.apk";
        AppStart.server.answer("GET", "/api/v1/customize-settings/mini", 200, "{\"attract_flow_switch\":\"true\","
                + "\"attract_flow_platforms\":\"android-mobile-apk\",\"attract_flow_types\":\"attract_flow\","
                + "\"attract_flow_android_jump_link_type\":\"download\",\"attract_flow_a_pkg_name\":\"com.example.full\","
                + "\"attract_flow_a_download_link\":\"" + apkUrl + "\"}");
        // The link first answers 503, so neither the size prefetch nor the first download gets the size.
        AppStart.server.answer("GET", "/files/full.apk", 503, "{}");
        Playing.play();

        Dialog offer = Playing.shownWith(R.id.left_btn);
        assertNotNull(offer);
        File apk = SettingKeys.getAttractFlowFile();
        // The device's package parser reads the downloaded file as the full game.
        PackageInfo full = new PackageInfo();
        full.packageName = "com.example.full";
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), full);
        offer.findViewById(R.id.left_btn).performClick();
        AppStart.settle();

        Dialog download = Playing.shownWith(R.id.center_btn);
        assertNotNull(download);
        assertEquals("Attract flow download error", ((TextView) download.findViewById(R.id.progress_tv)).getText().toString());
        AppStart.server.answer("GET", "/files/full.apk", 200, "full game package");
        download.findViewById(R.id.center_btn).performClick();
        AppStart.settle();
        assertEquals("full game package", new String(Files.readAllBytes(apk.toPath()), "UTF-8"));
        assertEquals("Attract flow download complete", ((TextView) download.findViewById(R.id.top_text)).getText().toString());
        ProgressBar bar = download.findViewById(R.id.progress_bar);
        assertFalse(bar.isIndeterminate());
        assertEquals(bar.getMax(), bar.getProgress());
        View install = download.findViewById(R.id.center_btn);
        // The retry and install taps share one button, which ignores a second tap within 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        install.performClick();
        Intent started = shadowOf(app).getNextStartedActivity();
        while (started != null && !"application/vnd.android.package-archive".equals(started.getType())) {
            started = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(started);
        assertEquals(apk.getName(), started.getData().getLastPathSegment());
        // The system installer takes the package only from an app that asks for this permission.
        assertTrue(Arrays.asList(app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions)
                .contains("android.permission.REQUEST_INSTALL_PACKAGES"));
    }
}
