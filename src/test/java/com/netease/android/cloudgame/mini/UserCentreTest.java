package com.netease.android.cloudgame.mini;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.mini.userinfo.GameInfoDetailFragment;
import com.netease.android.cloudgame.mini.userinfo.UserInfoCenterFragment;
import com.netease.android.cloudgame.mini.userinfo.UserInfoTimeAdapter;
import com.netease.android.cloudgame.mini.userinfo.UserInfoTimeHistoryFragment;
import com.netease.android.cloudgame.mini.view.UserInfoBindCgAccountDialog;
import com.netease.android.cloudgame.plugin.link.WebViewActivity;
import com.netease.android.cloudgame.stand.CloudGameServer.Received;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ncg.hex.UserInfoCenterContainerFragment;
import com.netease.ncg.hex.UserInfoTimeObtainFragment;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The user centre as the home shows it, and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest extends HomeWithoutGame {
    private HomeActivity home;
    private UserInfoCenterContainerFragment centre;

    @BeforeClass
    public static void answerSettings() {
        AppStart.server.answer("GET", "/api/v1/customize-settings/mini", 200,
                "{\"name\":\"Mini game\",\"usercenter_setup_apk2\":\"1\",\"smallplay_switch_apk2\":\"1\",\"bind_cg_android\":\"true\"}");
    }

    @Before
    public void openCentre() {
        home = (HomeActivity) AppStart.startHome();
        centre = new UserInfoCenterContainerFragment();
        home.showFragment(centre);
        AppStart.settle();
    }

    private UserInfoCenterFragment page() {
        return (UserInfoCenterFragment) centre.getChildFragmentManager().getFragments().get(0);
    }

    private <T> T opened(View row, Class<T> type) {
        SystemClock.sleep(600);
        row.performClick();
        AppStart.settle();
        List<?> pages = centre.getChildFragmentManager().getFragments();
        return type.cast(pages.get(pages.size() - 1));
    }

    /** M3: the user centre names the game, shows no VIP flag to a user without VIP, and offers the setup entry the config turns on. */
    @Test
    public void userCentreShowsRowsAndNoVipForNonVip() {
        List<String> texts = AppStart.visibleTexts(page().requireView());
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("Mini game")));
        assertEquals(View.GONE, page().flagVipLayout.getVisibility());
        assertEquals(View.VISIBLE, page().setupView.getVisibility());
    }

    /** M4: the free-time history asks the server for the obtained and the consumed flows. */
    @Test
    public void timeHistoryAsksBothFlows() {
        opened(page().historyView, com.netease.android.cloudgame.mini.userinfo.UserInfoTimeHistoryFragment.class);
        boolean award = false;
        boolean consume = false;
        for (Received r : AppStart.server.received()) {
            if (!r.path.equals("/api/v2/free_time_flows")) continue;
            award |= r.query.contains("flow_type=award");
            consume |= r.query.contains("flow_type=consume");
        }
        assertTrue(award && consume);
    }

    /** M4: refreshing the free-time history shows its rows once, not again on top of the old ones. */
    @Test
    public void timeHistoryRefreshDoesNotDuplicateRows() {
        AppStart.server.answer("GET", "/api/v2/free_time_flows", 200, "{\"total\":1,\"items\":[{\"free_time_flow_id\":\"f1\","
                + "\"flow_type\":\"award\",\"create_time\":1700000000,\"update_free_time\":60}]}");
        UserInfoTimeHistoryFragment history = opened(page().historyView, UserInfoTimeHistoryFragment.class);
        UserInfoTimeObtainFragment obtain = (UserInfoTimeObtainFragment) history.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserInfoTimeObtainFragment).findFirst().get();
        obtain.presenter.refresh();
        AppStart.settle();
        assertEquals(1, ((UserInfoTimeAdapter) obtain.userInfoTimeObtainBinding.recyclerView.getAdapter()).getDataCount());
    }

    /** M5: game info shows the game's name and the app's version; the user-agreement link opens the web page on the agreement. */
    @Test
    public void gameInfoShowsNameVersionAndOpensAgreement() throws Exception {
        GameInfoDetailFragment info = opened(page().gameInfoView, GameInfoDetailFragment.class);
        List<String> texts = AppStart.visibleTexts(info.requireView());
        assertTrue(texts.toString(), texts.contains("Mini game"));
        assertTrue(texts.toString(), texts.contains("v1.0.131"));

        SystemClock.sleep(600);
        info.requireView().findViewById(R.id.mini_game_info_user_agreement).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://license.example/user_agreement", started.getStringExtra("URL"));
    }

    /** M3 with M7: the bind row offers the bind; a bind through its dialog fills the row with the masked phone. */
    @Test
    public void bindRowShowsTheBoundPhone() {
        AppStart.server.answer("POST", "/api/v2/micro_user_account/bind", 200, "{}");
        View row = page().getBindCgAccountView();
        assertTrue(AppStart.visibleTexts(row).contains(home.getString(R.string.mini_user_info_relate_cg_account)));
        SystemClock.sleep(600);
        row.performClick();
        AppStart.settle();
        UserInfoBindCgAccountDialog dialog = (UserInfoBindCgAccountDialog) ShadowDialog.getLatestDialog();
        dialog.binding.miniEtPhoneNumber.setText("13800138000");
        dialog.binding.miniEtVerifyCode.setText("246810");
        dialog.binding.miniBtnRelateAccount.performClick();
        AppStart.settle();
        List<String> texts = AppStart.visibleTexts(row);
        assertTrue(texts.toString(), texts.stream().anyMatch(t -> t.contains("8000")));
    }

    /** M6: with the PiP switch on and this model not excluded, setup shows the PiP row. */
    @Test
    public void setupShowsPipRow() {
        SystemClock.sleep(600);
        page().setupView.performClick();
        AppStart.settle();
        List<?> pages = centre.getChildFragmentManager().getFragments();
        View setup = ((androidx.fragment.app.Fragment) pages.get(pages.size() - 1)).requireView();
        assertEquals(View.VISIBLE, setup.findViewById(R.id.mini_user_info_setup_pip_layout).getVisibility());
    }
}
