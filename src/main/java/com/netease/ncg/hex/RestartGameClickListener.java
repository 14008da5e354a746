/*
 * Confirm-click handler for restarting a game. It logs the click, records the current time as the
 * last click, sets the context's runtime state to 27 and reports the confirm action. Finally it
 * runs the optional callback.
 */
package com.netease.ncg.hex;

import android.content.Context;
import android.view.View;

import com.netease.android.cloudgame.enhance.analysis.ReporterImpl;

import kotlin.jvm.functions.Function0;

public final class RestartGameClickListener implements View.OnClickListener {
    public final Context context;
    public final Function0 onConfirm;

    public RestartGameClickListener(Context context, Function0 function0) {
        this.context = context;
        this.onConfirm = function0;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        XLogHelper.infoTagged("RestartGameUtil", "handleRestartGame");
        RestartGameUtil.lastClickTimestamp = System.currentTimeMillis();
        EnhanceUtilsRuntimeKt.getRuntime(EnhanceUtils.INSTANCE, context).setState(27);
        ((ReporterImpl) ReporterHolder.getReporter()).reportAction("click_restart_game_confirm");
        Function0 function0 = this.onConfirm;
        if (function0 != null) {
            // The callback runs last, after the state change and the report, and is skipped when
            // null.
            function0.invoke();
        }
    }
}
