/*
 * Invoked as a function, it shows a dialog that cannot be cancelled for a launched mini game and
 * reports that the dialog was shown. The first button reports a click and installs the APK stored
 * in the "enhance" folder under the app's external files directory, using the package name from
 * the game config. The second button has an empty listener.
 */
package com.netease.android.cloudgame.mini

import android.view.View
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.ncg.hex.CloudGameConfig
import com.netease.ncg.hex.DialogFactory
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.MiniGameLaunchHandler
import com.netease.ncg.hex.ReporterHolder
import java.io.File

class MiniDownloadBeforeLoginDialog(
    val handler: MiniGameLaunchHandler,
    val resp: CloudGameConfig
) : () -> Unit {

    override fun invoke() {
        // 显示提示框
        val context = handler.context
        // Throws a NullPointerException when the handler has no context or no activity is found
        // from it, so it must be invoked with one available.
        val dialog = (
            if (context == null) null else EnhanceUtils.getActivity(
                context
            )
        )!!.let {
            // The title is empty, and the message and both button labels are the escaped strings
            // passed after it.
            DialogFactory
                .createStartAlignedDialog(
                    it,
                    "",
                    "\u60a8\u5df2\u4e0b\u8f7d\u6b63\u5f0f\u7248\u6e38\u620f\uff0c\u70b9\u51fb\u5b89\u88c5\u5373\u53ef\u4f53\u9a8c\u6e38\u620f\u5b8c\u6574\u7248\u672c",
                    "\u7acb\u5373\u5b89\u88c5",
                    "\u7ee7\u7eed\u6e38\u620f",
                    View.OnClickListener {
                        (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra(
                            "mini_full_package_gamestart_notice_1",
                            null
                        )
                        // 安装游戏
                        MiniUtils.installPackage(handler.context,
                            File(
                                CGApp.getApplicationContext().getExternalFilesDir(null)?.getAbsolutePath() + File.separator + "enhance",
                                "cg_mini_game_apk"
                            ),
                            GameConfigHolder.getApkPackage()
                        )
                    },
                    View.OnClickListener { })
        }
        // Both settings are switched off before show, and setCanceledOnTouchOutside stops taps
        // outside the dialog from dismissing it.
        dialog.canCancel = false
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()

        (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra("mini_full_package_gamestart_notice", null)
    }
}
