/*
 * Robolectric test of the bind-account dialog against a local stub server. Each test starts a
 * fresh server, points CGService at it and answers both endpoints with empty JSON; tearDown stops
 * the server. The test types into the dialog's fields and clicks its buttons, and settle lets the
 * requests finish. It then counts or reads the bodies the server recorded for each path.
 */
package com.netease.android.cloudgame.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.CloudGameApplication;
import com.netease.android.cloudgame.mini.view.UserInfoBindCgAccountDialog;
import com.netease.android.cloudgame.stand.CloudGameServer;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.CGService;
import com.netease.ncg.hex.MiniDialogBindCgAccountBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** M7: linking a cloud-gaming account by phone number and SMS code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = CloudGameApplication.class)
public class BindAccountTest {
    private static final String CAPTCHA = "/api/v2/micro_user_account/bind_captcha";
    private static final String BIND = "/api/v2/micro_user_account/bind";
    private CloudGameServer server;

    @Before
    public void setUp() throws Exception {
        server = new CloudGameServer().start();
        // CGService must point at the stub server before the dialog is built, or its requests
        // would go elsewhere and nothing would be recorded.
        CGService.INSTANCE.setServer(server.baseUrl());
        // Empty successful answers are enough for the dialog to take both steps as successful.
        server.answer("POST", CAPTCHA, 200, "{}");
        server.answer("POST", BIND, 200, "{}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void malformedPhoneIsRefusedThenCodeAndBindGoToTheServer() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserInfoBindCgAccountDialog dialog = new UserInfoBindCgAccountDialog(activity);
        dialog.show();
        MiniDialogBindCgAccountBinding binding = dialog.binding;

        // Five digits is not a valid phone number, so the click must send nothing, which the zero
        // count checks.
        binding.miniEtPhoneNumber.setText("12345");
        binding.miniBtnGetVerifyCode.performClick();
        AppStart.settle();
        assertEquals(0, server.posted(CAPTCHA).size());

        binding.miniEtPhoneNumber.setText("13800138000");
        // Lets 600 ms of clock pass between the two clicks on the same button, as the tests do
        // before each later click.
        SystemClock.sleep(600);
        binding.miniBtnGetVerifyCode.performClick();
        AppStart.settle();
        // Only one captcha post was recorded, from the valid number, so index 0 is that request.
        assertTrue(server.posted(CAPTCHA).get(0).contains("13800138000"));

        binding.miniEtVerifyCode.setText("246810");
        binding.miniBtnRelateAccount.performClick();
        AppStart.settle();
        assertTrue(server.posted(BIND).get(0).contains("246810"));
        // A successful bind answer closes the dialog.
        assertFalse(dialog.isShowing());
    }
}
