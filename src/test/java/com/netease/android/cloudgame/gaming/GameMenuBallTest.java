/*
 * Drives the in-game floating ball and menu in portrait. A synthetic touch on the ball swaps it
 * for the menu, with the landscape-only entries kept hidden. The exit entry then leads through a
 * quit confirmation to a stopped game, a removed game page and a QuickFragment showing an offer to
 * enter the installed full game. installFullGame runs before exit, so the micro-config answer and
 * the installed package both exist before the game ends.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.gaming.view.menu.BallView;
import com.netease.android.cloudgame.gaming.view.menu.MobileMenuView;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.ServerRunning;
import com.netease.ncg.hex.EventBusHolder;
import com.netease.ncg.hex.GameRuntime;
import com.netease.ncg.hex.MenuView;
import com.netease.ncg.hex.MobileFragment;
import com.netease.ncg.hex.QuickFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameMenuBallTest extends ServerRunning {
    /**
     * Sends a press and then a release 50 ms later at (5, 5) through dispatchTouchEvent, so the
     * view's touch handling sees a real gesture; performClick would only call the click listener.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /**
     * G4, then M10: the floating ball opens the in-game menu, without the landscape-only entries in portrait; its exit
     * asks first, then ends the game, the page goes and the launch screen, back again, offers the full game on the device.
     */
    @Test
    public void ballOpensMenuAndExitEndsTheGame() {
        AppStart.signIn();
        HomeActivity home = (HomeActivity) AppStart.startHome();
        // The page is kept so that its game status and added state can still be checked after exit
        // removes it.
        MobileFragment page = (MobileFragment) home.getVisibleFragment();
        MenuView menu = ((MobileMenuView) home.findViewById(R.id.gaming_mobile_menu_view)).getMenuHandler();
        // Before any tap the ball is visible and the menu is gone.
        BallView ball = menu.ballHandler.getBallView();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(View.GONE, menu.menuView.getVisibility());

        tap(ball);
        AppStart.settle();
        assertEquals(View.VISIBLE, menu.menuView.getVisibility());
        // Only "not VISIBLE" is required, so either GONE or INVISIBLE passes.
        assertTrue(ball.getVisibility() != View.VISIBLE);
        // Multi-box, welfare and announcements are landscape entries: the portrait menu keeps them hidden.
        assertEquals(View.GONE, home.findViewById(R.id.gaming_mobile_view_menu_multi_box).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.gaming_mobile_view_menu_welfare_layout).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.gaming_mobile_view_menu_anno_layout).getVisibility());
        // A resolution change reaches the built menu without harm.
        EventBusHolder.post(new MenuView.ResolutionEvent());

        // The full game is installed before exit, so the launch screen shown afterwards can offer
        // it.
        installFullGame();
        home.findViewById(R.id.gaming_mobile_view_menu_exit).performClick();
        AppStart.settle();
        assertEquals(View.GONE, menu.menuView.getVisibility());
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.visibleTexts(quit.getWindow().getDecorView()).contains("Quit the game?"));
        // The common dialog's positive button confirms the quit.
        quit.findViewById(com.netease.android.cloudgame.commonui.R.id.common_dialog_positive).performClick();
        AppStart.settle();
        assertEquals(GameRuntime.GameStatus.STOPPED, page.get().getGameStatus());
        assertFalse(page.isAdded());
        // The visible fragment's string is the failure message, naming what showed instead of
        // QuickFragment.
        assertTrue(String.valueOf(home.getVisibleFragment()), home.getVisibleFragment() instanceof QuickFragment);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(AppStart.visibleTexts(offer.getWindow().getDecorView()).contains("您已安装正式版游戏，是否进入正式版？"));
    }

    private static void installFullGame() {
        String full = "com.example.fullgame";
        // The micro-config answer names the same package that installApp puts on the device, which
        // links the server's setting to the installed app.
        AppStart.server.answer("POST", "/api/v1/micro_configs", 200, "{\"background\":\"\",\"apk_package\":\"" + full + "\"}");
        AppStart.installApp(full);
    }
}
