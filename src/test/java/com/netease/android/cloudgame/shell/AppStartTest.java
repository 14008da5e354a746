/*
 * Start-up smoke checks on the HomeWithoutGame base. One test confirms that the Application from
 * the manifest is the CloudGameApplication that CGApp also returns, and that five plugin
 * interfaces resolve through PluginManager. The other builds the launcher HomeActivity and checks
 * which fragment it shows.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.CloudGameApplication;
import com.netease.android.cloudgame.activity.HomeActivity;
import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.ncg.hex.AccountManager;
import com.netease.ncg.hex.ActivityInitInterceptor;
import com.netease.ncg.hex.GameLaunchService;
import com.netease.ncg.hex.LoginService;
import com.netease.ncg.hex.PayService;
import com.netease.ncg.hex.PluginManager;
import com.netease.ncg.hex.QuickFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends HomeWithoutGame {
    /** S1: the manifest's Application is created, is the app object, and registers its plugins. */
    @Test
    public void applicationRegistersItsPlugins() {
        // RuntimeEnvironment.getApplication is the Application Robolectric built from the
        // manifest. assertSame then requires CGApp to hold that very instance, not an equal one.
        assertTrue(RuntimeEnvironment.getApplication() instanceof CloudGameApplication);
        assertSame(RuntimeEnvironment.getApplication(), CGApp.getApplication());
        // getPlugin throws IllegalStateException for an interface nothing registered implements
        // (see ShellFoundationTest). A missing registration therefore fails on that exception
        // before assertNotNull is reached.
        assertNotNull(PluginManager.getPlugin(AccountManager.class));
        assertNotNull(PluginManager.getPlugin(LoginService.class));
        assertNotNull(PluginManager.getPlugin(GameLaunchService.class));
        assertNotNull(PluginManager.getPlugin(PayService.class));
        assertNotNull(PluginManager.getPlugin(ActivityInitInterceptor.class));
    }

    /** S4: the launcher activity opens on the quick-start screen. */
    @Test
    public void homeShowsQuickScreen() {
        // setup drives the activity through create, start, post-create, resume and visible, so the
        // fragment is attached by the time it is read.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Fragment shown = home.getVisibleFragment();
        // The fragment's string form is the failure message, so a wrong screen is named in the
        // report.
        assertTrue(String.valueOf(shown), shown instanceof QuickFragment);
    }
}
