package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;

import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ncg.hex.CustomizeSettingsConfig;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsSyncTest extends HomeWithoutGame {
    @BeforeClass
    public static void answerSettings() {
        AppStart.server.answer("GET", "/api/v2/customize-settings/red_packet/expire_seconds", 200, "{\"val\":\"30\"}");
    }

    /** S12: with a stored login the account's settings sync asks for one setting by group and key and keeps its value. */
    @Test
    public void signedInStartKeepsAFetchedSetting() {
        AppStart.signIn();
        AppStart.startHome();
        assertEquals("30", CustomizeSettingsConfig.INSTANCE.getString("red_packet", "expire_seconds"));
    }
}
