/*
 * Handles the end of a package install. It clears the global installing flag first and runs the
 * cancel callback when the install failed. On success it may offer a dialog, but only when the
 * config flag read here is false and the context resolves to an activity. Confirming the dialog
 * queries the package for the stored game id, while the other button uses the no-op listener.
 */
package com.netease.ncg.hex;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.netease.android.cloudgame.utils.ExtFunctionsKt;

import kotlin.jvm.functions.Function0;

public final class PackageInstallCallback implements VirtualAppInstaller.InstallCallback {
    public final Context context;
    public final String gameId;
    public final Function0 onCancel;

    public PackageInstallCallback(Function0 function0, Context context, String str) {
        this.onCancel = function0;
        this.context = context;
        this.gameId = str;
    }

    @Override
    public void onInstallFinished(boolean installed, int code) {
        // The flag is cleared before branching, so both outcomes end the installing state.
        VersionUtil.installing = false;
        if (!installed) {
            Function0 function0 = this.onCancel;
            if (function0 != null) {
                function0.invoke();
            }
            // A failed install returns here and never reaches the dialog, whether or not a cancel
            // callback exists.
            return;
        }
        if (!GameConfigHolder.isMatchDisabled.getBoolean("mini", "complete_package_install_redmine_no_pop_up", false)) {
            Context context = this.context;
            // Without a context or a resolvable activity, a successful install ends silently.
            if (context != null) {
                Activity activityFromContext = ExtFunctionsKt.getActivityFromContext(context);
                if (activityFromContext != null) {
                    // The title is empty, and the prompt asks whether to switch to the installed
                    // full version, with confirm and continue-game buttons.
                    CommonDialog createStartAlignedDialog = DialogHelper.instance.createStartAlignedDialog(activityFromContext, "", "您已安装正式版游戏，是否进入正式版？", "确定", "继续游戏", new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            Context context2 = PackageInstallCallback.this.context;
                            String gameId = PackageInstallCallback.this.gameId;
                            // A null game id is passed as an empty string.
                            VaUtil.queryPackage(context2, gameId == null ? "" : gameId, null);
                        }
                    }, NoOpClickListener.instance);
                    // backCancelable is cleared and outside touches no longer cancel, leaving the
                    // buttons as the way to close the dialog.
                    createStartAlignedDialog.backCancelable = false;
                    createStartAlignedDialog.setCanceledOnTouchOutside(false);
                    createStartAlignedDialog.show();
                }
            }
        }
    }
}
