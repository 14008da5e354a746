/*
 * Checks, on the HomeWithoutGame base, that signing in before the home starts creates a per-user
 * folder and sends the user id header to the local test server. It then checks that clearing the
 * account afterwards empties the stored user id. askedAsUser scans every request the server has
 * recorded for a matching header.
 */
package com.netease.android.cloudgame.shell;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.android.cloudgame.start.AppStart;
import com.netease.android.cloudgame.start.HomeWithoutGame;
import com.netease.android.cloudgame.stand.CloudGameServer.Received;
import com.netease.ncg.hex.AccountManager;
import com.netease.ncg.hex.AccountPrefUtil;
import com.netease.ncg.hex.PluginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AccountSideEffectsTest extends HomeWithoutGame {
    /**
     * Header names are compared without regard to case, as HTTP header names are. A header with
     * several values matches when any one of them equals uid, so "X-User-Id: u1" counts for "u1".
     */
    private static boolean askedAsUser(String uid) {
        for (Received r : AppStart.server.received()) {
            for (Map.Entry<String, List<String>> h : r.headers.entrySet()) {
                if ("x-user-id".equalsIgnoreCase(h.getKey()) && h.getValue().contains(uid)) return true;
            }
        }
        return false;
    }

    /** S3: a stored login at start makes the user's folder and headers; a logout clears the stored account. */
    @Test
    public void loginPreparesTheUserAndLogoutClearsIt() {
        // signIn runs before startHome so the login is already stored when the home starts; the
        // checks below expect the user "u1".
        AppStart.signIn();
        AppStart.startHome();
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "u1").isDirectory());
        assertTrue(askedAsUser("u1"));

        PluginManager.getPlugin(AccountManager.class).clearUserInfo();
        // Settled before reading, so work queued by clearUserInfo has run when the stored id is
        // checked.
        AppStart.settle();
        assertNull(AccountPrefUtil.getInstance().getUserId());
    }
}
