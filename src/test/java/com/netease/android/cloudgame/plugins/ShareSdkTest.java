package com.netease.android.cloudgame.plugins;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.android.cloudgame.enhance.utils.QQConnectCompat;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** P13: the QQ SDK's privacy-permission switch is found by reflection and set through the app's compat entry. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShareSdkTest {
    @Test
    public void qqPermissionReachesSdk() {
        QQConnectCompat.setPermissionGranted(true);
        assertTrue(Tencent.isPermissionGranted());
        QQConnectCompat.setPermissionGranted(false);
        assertFalse(Tencent.isPermissionGranted());
    }
}
