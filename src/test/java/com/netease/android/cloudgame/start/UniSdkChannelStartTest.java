package com.netease.android.cloudgame.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK;
import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UniSdkChannelStartTest extends ServerRunning {
    /** D1, A1, A2: the home binds the app's channels to itself; the douyinshare channel prepares and inits the game SDK. */
    @Test
    public void homeStartsTheChannelsAndTheGameSdk() {
        AppStart.startHome();
        for (int i = 0; i < 10 && !GBCommonSDK.isInited(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertTrue(GBCommonSDK.isInited());
        assertTrue(SdkMgr.getInst().hasFeature("FEATURE_HAS_SHARE"));
    }
}
