package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.AccountPrefUtil;
import com.netease.ncg.hex.CustomizeSettingsConfig;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteSettingsSyncTest {
    @BeforeClass
    public static void startServer() throws Exception {
        AppStart.startServer();
        AppStart.server.answer("GET", "/api/v2/games/dzpd_mini_1", 404, "{}");
        AppStart.server.answer("GET", "/api/v2/customize-settings/red_packet/expire_seconds", 200, "{\"val\":\"30\"}");
    }

    @AfterClass
    public static void stopServer() {
        AppStart.stopServer();
    }

    /** S12: with a stored login the account's settings sync asks for one setting by group and key and keeps its value. */
    @Test
    public void signedInStartKeepsAFetchedSetting() {
        Bundle login = new Bundle();
        login.putString("UID", "u1");
        login.putString("TOKEN", "tk");
        AccountPrefUtil.getInstance().saveLoginInfo(login);
        AppStart.startHome();
        assertEquals("30", CustomizeSettingsConfig.INSTANCE.getString("red_packet", "expire_seconds"));
    }
}
