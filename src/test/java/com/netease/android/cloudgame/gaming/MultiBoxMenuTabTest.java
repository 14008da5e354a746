/*
 * Checks the running game's menu multi-box tab in landscape. The setup plays to the first frame
 * with multiboxing on in the settings answer, opens the menu and picks the multi-box tab. Each
 * test then checks either the panel or which tab is selected. menuView and menu are set anew by
 * the setup before each test.
 */
package com.netease.android.cloudgame.gaming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.netease.android.cloudgame.gaming.view.menu.MobileMenuView;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.ncg.hex.MenuView;
import com.netease.ncg.hex.MobileMenuMultiBoxView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class MultiBoxMenuTabTest extends Playing {
    private MobileMenuView menuView;
    private MenuView menu;

    @Before
    public void playWithMenuOpen() throws Exception {
        Playing.startServers("{\"user_id\":\"u1\",\"mobile_free_time\":3600}");
        // The settings answer switches multiboxing on, and the multiboxing answer's condition 3 is
        // what the add-account test expects to lead to the payment dialog.
        AppStart.server.answer("GET", "/api/v1/customize-settings/mini", 200, "{\"support_multiboxing_switch\":\"true\"}");
        AppStart.server.answer("POST", "/api/v2/game-multiboxing", 200, "{\"condition\":3}");
        Playing.play();
        menuView = Playing.home.findViewById(R.id.gaming_mobile_menu_view);
        menu = menuView.getMenuHandler();
        // The menu is made visible and settled before the tab click, because the tab is a view
        // inside it.
        menu.setMenuVisible(View.VISIBLE);
        AppStart.settle();
        Playing.home.findViewById(R.id.gaming_mobile_view_menu_multi_box).performClick();
        AppStart.settle();
    }

    /** G16: the running menu's multi-box tab shows the multi-box panel; adding an account there, for a player the server lets open none, offers payment. */
    @Test
    public void menuTabOffersMultiBox() {
        // The multi-box panel is the secondary panel of the menu's hwelfareView.
        MobileMenuMultiBoxView panel = (MobileMenuMultiBoxView) menu.hwelfareView.getSecondaryPanel();
        assertEquals(View.VISIBLE, panel.getVisibility());
        panel.getBinding().getGamingMenuMultiBoxAddAccountBtn().performClick();
        AppStart.settle();
        List<String> texts = AppStart.visibleTexts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("Go pay"));
    }

    /** G16: the chosen tab is kept when the menu is rebuilt for the other orientation and back. */
    @Test
    public void chosenTabOutlivesTheMenuRebuild() {
        // Laying the view out 320 wide by 470 high and then 470 by 320 swaps width and height
        // twice, so the menu is rebuilt for portrait and then back for landscape.
        menuView.layout(0, 0, 320, 470);
        menuView.layout(0, 0, 470, 320);
        AppStart.settle();
        assertTrue(Playing.home.findViewById(R.id.gaming_mobile_view_menu_multi_box).isSelected());
        assertFalse(Playing.home.findViewById(R.id.gaming_mobile_view_menu_operation).isSelected());
    }
}
