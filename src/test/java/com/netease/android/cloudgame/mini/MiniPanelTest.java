/*
 * Robolectric tests of the mini user-info panel and of the full-game launch offer. They run on the
 * HomeWithoutGame base and use the shared AppStart server. The class-level answer turns
 * announcements on in the mini settings before any test runs. The first test adds the panel to the
 * home, feeds it a parsed user-info response and reads its views. The second installs a package,
 * runs the launch handler with a config naming it, and accepts the dialog that follows.
 */
package com.netease.android.cloudgame.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;
import com.netease.android.cloudgame.stand.CloudGameServer.Received;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ncg.hex.CloudGameConfig;
import com.netease.ncg.hex.MiniGameLaunchHandler;
import com.netease.ncg.hex.MiniViewHolder;

import kotlin.Unit;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class MiniPanelTest extends HomeWithoutGame {
    /**
     * The same package name is both installed and named as apk_package, which is what makes the
     * handler offer it.
     */
    private static final String FULL_GAME = "com.example.fullgame";

    @BeforeClass
    public static void answerSettings() {
        // announcement_switch "true" is what makes the panel ask for announcements, which the
        // first test checks.
        AppStart.server.answer("GET", "/api/v1/customize-settings/mini", 200, "{\"announcement_switch\":\"true\"}");
    }

    /**
     * Scans every request the shared server recorded and returns true on the first exact path
     * match, false if there is none.
     */
    private static boolean asked(String path) {
        for (Received r : AppStart.server.received()) {
            if (r.path.equals(path)) return true;
        }
        return false;
    }

    /** M2: the user-info panel shows a signed-in account without VIP with the non-VIP flag and no VIP flag, and asks for the announcements they are switched on. */
    @Test
    public void panelShowsNonVipAccountAndAsksAnnouncements() {
        HomeActivity home = (HomeActivity) AppStart.startHome();
        UserInfoView panel = new UserInfoView(home, null);
        home.addContentView(panel, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        AppStart.settle();
        // The response has no VIP field, so the account counts as non-VIP. free_time_left is 600.
        panel.refreshUserInfo(new Gson().fromJson("{\"account\":\"player1\",\"free_time_left\":600}", UserInfoResponse.class));
        AppStart.settle();
        MiniViewHolder views = panel.getViewHolder();
        assertEquals("player1", views.miniAccount.getText().toString());
        assertEquals(View.GONE, views.miniFlagVipLayout.getVisibility());
        assertEquals(View.VISIBLE, views.miniFlagNonVipLayout.getVisibility());
        assertTrue(asked("/api/v2/micro_announcements"));
    }

    /** M10: with the full game installed, the launch offers it instead of the cloud game, and taking the offer opens it. */
    @Test
    public void installedFullGameIsOfferedAndOpened() {
        Application app = RuntimeEnvironment.getApplication();
        // installApp returns the launch component of the package, which is later compared with the
        // started intent.
        ComponentName main = AppStart.installApp(FULL_GAME);

        HomeActivity home = (HomeActivity) AppStart.startHome();
        AtomicBoolean cloudGame = new AtomicBoolean();
        CloudGameConfig config = new Gson().fromJson("{\"apk_package\":\"" + FULL_GAME + "\"}", CloudGameConfig.class);
        // The callback only records whether the cloud-game path ran; it returns Unit.INSTANCE
        // because it implements a Kotlin function type.
        new MiniGameLaunchHandler(home, () -> {
            cloudGame.set(true);
            return Unit.INSTANCE;
        }).onSuccess(config);
        Dialog offer = ShadowDialog.getLatestDialog();
        // Matches the exact wording of the offer dialog.
        assertTrue(AppStart.visibleTexts(offer.getWindow().getDecorView()).contains("您已安装正式版游戏，是否进入正式版？"));
        offer.findViewById(R.id.common_dialog_positive).performClick();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
        // Accepting the offer opens the installed game, so the cloud-game callback never runs.
        assertFalse(cloudGame.get());
    }
}
