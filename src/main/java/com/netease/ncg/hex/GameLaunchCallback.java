/*
 * Permission-result callback that passes any value it receives, together with its stored result,
 * to the default launcher's success completion and returns null.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher;

public final class GameLaunchCallback implements PermissionResult.Callback {
    public final PermissionResult flow;

    public GameLaunchCallback(PermissionResult permissionResult) {
        this.flow = permissionResult;
    }

    @Override
    public final Object handle(Object obj) {
        GameLauncher.DefaultLauncher.completeWithSuccess(this.flow, obj);
        return null;
    }
}
