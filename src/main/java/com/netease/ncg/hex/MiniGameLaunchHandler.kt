/*
 * Checks a successful CloudGameConfig response for an installed or already downloaded full app
 * named by resp.apkPackage before letting the caller go on through callback. If the app is
 * installed, or its APK is downloaded while merge install is disabled, the method shows a
 * two-button dialog, reports an action and returns without calling callback. The dialog listeners
 * get this handler and resp. Every other case reaches callback.
 */
package com.netease.ncg.hex

import android.content.Context

import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.mini.MiniDownloadBeforeLoginDialog
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.android.cloudgame.utils.getActivity

import java.io.File

class MiniGameLaunchHandler(val context: Context?, val callback: () -> Unit) : SimpleHttp.SuccessCallback<CloudGameConfig> {

    override fun onSuccess(resp: CloudGameConfig) {
        // Needs both apkPackage and an Activity from context; for example, a null context leaves
        // one element, so size is 1 and the flow goes straight to callback.
        if (arrayOf(resp.apkPackage, context?.getActivity()).filterNotNull().size == 2) {
            if (MiniUtils.isAppInstalled(context, resp.apkPackage)) {
                //应用已安装
                val dialog = AlertDialogBuilder(context?.getActivity()!!).apply {
                    message = "您已安装正式版游戏，是否进入正式版？"
                    positiveText = "确定"
                    positiveListener = EnterFormalVersionListener(this@MiniGameLaunchHandler, resp)
                    positiveTextColor = -1
                    negativeText = "继续游戏"
                    negativeListener = ContinueGameListener(this@MiniGameLaunchHandler, resp)
                }
                dialog.create()
                dialog.cancelable = false
                dialog.setCanceledOnTouchOutside(false)
                dialog.show()
                with(ReporterHolder.getReporter() as ReporterImpl) {
                    reportAction("mini_local_notice")
                }
                // Skips callback; going on is up to the chosen listener.
                return
            } else {
                //应用未安装

                val savedApkFile =
                    File(CGApp.getApplication().getExternalFilesDir(null)?.absolutePath + File.separator + "enhance", "cg_mini_game_apk")
                // Needs both the saved file under the app's external files directory and the
                // download-complete flag; an existing file without the flag is ignored.
                if (savedApkFile.exists() && savedApkFile.isFile
                    && GameConfigHolder.getBoolean("mini_store", "is_download_complete", false)
                ) {
                    if (!VersionUtil.isMergeInstallEnabled()) {
                        val dialog = AlertDialogBuilder(context?.getActivity()!!).apply {
                            message = "您已下载正式版游戏，点击安装即可体验游戏完整版本"
                            positiveText = "立即安装"
                            positiveListener = InstallNowListener(this@MiniGameLaunchHandler, resp)
                            positiveTextColor = -1
                            negativeText = "继续游戏"
                            negativeListener = ContinueWithoutInstallListener(this@MiniGameLaunchHandler, resp)
                        }
                        dialog.create()
                        dialog.cancelable = false
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.show()
                        with(ReporterHolder.getReporter() as ReporterImpl) {
                            reportAction("mini_full_package_gamestart_notice")
                        }
                        return
                    } else {
                        // There is no return here, so callback runs right after installPackage is
                        // called; the package name comes from GameConfigHolder, not resp.
                        MiniUtils.installPackage(
                            context, savedApkFile, GameConfigHolder.getApkPackage(), MiniDownloadBeforeLoginDialog(this, resp)
                        )
                    }
                }
            }
        }
        callback.invoke()
    }

}
