package com.netease.android.cloudgame.plugins;

import com.netease.android.cloudgame.enhance.utils.QQConnectCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** P13: the QQ SDK's privacy-permission switch is found by reflection; without the SDK the app's compat entry sets nothing and goes on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareSdkTest {
    @Test
    public void qqPermissionCopesWithoutSdk() {
        QQConnectCompat.setPermissionGranted(true);
        QQConnectCompat.setPermissionGranted(false);
    }
}
