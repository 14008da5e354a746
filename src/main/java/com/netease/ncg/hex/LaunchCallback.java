/*
 * A TaskChain step that ignores its input and returns whatever the launch task's
 * requestTicketForRegions yields for the stored launch parameters.
 */
package com.netease.ncg.hex;

import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher;

public final class LaunchCallback implements TaskChain.Function {
    public final GameLauncher.LaunchTask launcher;
    public final GameLauncher.LaunchParams launchParams;

    @Override
    public final Object apply(Object obj) {
        return launcher.requestTicketForRegions(launchParams);
    }

    public LaunchCallback(GameLauncher.LaunchTask launcher, GameLauncher.LaunchParams launchParams) {
        this.launcher = launcher;
        this.launchParams = launchParams;
    }
}
