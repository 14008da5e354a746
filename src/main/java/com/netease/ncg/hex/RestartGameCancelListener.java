/*
 * Shared click listener for the restart-game cancel button that only reports the
 * click_restart_game_cancel action.
 */
package com.netease.ncg.hex;

import android.view.View;

import com.netease.android.cloudgame.enhance.analysis.ReporterImpl;

public final class RestartGameCancelListener implements View.OnClickListener {
    public static final RestartGameCancelListener instance = new RestartGameCancelListener();

    @Override
    public final void onClick(View view) {
        ((ReporterImpl) ReporterHolder.getReporter()).reportAction("click_restart_game_cancel");
    }
}
