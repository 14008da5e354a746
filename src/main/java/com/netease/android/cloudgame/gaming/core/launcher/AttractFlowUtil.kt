/*
 * Builds and runs the attract-flow prompt that is shown during play, along with the download
 * target it points to. A download target is built once when the object is first used. It takes its
 * package, URL and checksum from the attract-flow config when the download type is on, and from
 * the game config otherwise. `showAttractFlowDialog` fills a non-cancelable dialog from config and
 * decides which of its two buttons appear. The left button opens a jump URL, launches or installs
 * the attract package, or shows a download dialog. The right button opens payment. A shared flag,
 * set just before the dialog shows and cleared when it is dismissed, keeps a second dialog from
 * opening while one is up.
 */
package com.netease.android.cloudgame.gaming.core.launcher

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.view.dialog.AttractFlowDownloadDialog
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.CustomLayoutDialog
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.MiniDownloadData
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.SettingKeys
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.DismissCallback
import java.io.File

object AttractFlowUtil {

    private const val TAG = "AttractFlowUtil"

    /**
     * Shared by every caller of this object, whatever the activity. It is true from just before
     * `dialog.show()` until the dismiss listener runs.
     */
    private var isShowingAttractFlowDialog = false

    /**
     * Evaluated once, when the object initializes, so it reflects the config at that moment.
     * `getDownloadData` falls back to a fresh build whenever this one is not valid.
     */
    private val defaultDownloadData = createDefaultDownloadData()

    /**
     * The same `isDownloadType` check picks all three fields from one source. The md5 is left
     * empty for the attract-flow download type and is read from the game config otherwise.
     */
    private fun createDefaultDownloadData(): MiniDownloadData {
        val isDownloadType = AttractFlowHolder.instance.isAttractFlowDownloadType()
        return MiniDownloadData(
            appid = if (isDownloadType) {
                AttractFlowHolder.instance.getConfigOrEmpty("mini", "attract_flow_a_pkg_name", "")
            } else {
                GameConfigHolder.getApkPackage()
            },
            downloadUrl = if (isDownloadType) {
                AttractFlowHolder.instance.getAttractFlowDownloadLinkA()
            } else {
                GameConfigHolder.getApkGameOfficeUrl()
            },
            md5 = if (isDownloadType) {
                ""
            } else {
                GameConfigHolder.getStringOrDefault("mini", "apk_md5", "")
            }
        )
    }

    /**
     * Reports nothing unless the Android attract flow is enabled. The URL comes from
     * `getDownloadData`, so it matches the target that the download dialog uses.
     */
    fun reportDownloadClick(isFullSpeed: Boolean) {
        if (AttractFlowHolder.instance.isAttractFlowAndroidEnabled()) {
            (ReporterHolder.reporter as ReporterImpl).reportUserV2(ReportLevel.NORMAL,
                if (isFullSpeed) "click_run_dl_full_speed_download" else "click_run_dl_download",
                hashMapOf("download" to getDownloadData().downloadUrl)
            )
        }
    }

    /**
     * Appends the user id, a fixed game code and the app version code, then hands the URL to any
     * app that handles ACTION_VIEW. Any exception, such as no app being able to handle the intent,
     * is logged and not rethrown.
     */
    private fun handleJumpUrl(activity: Activity, url: String) {
        val userId: String = AccountPrefUtil.getInstance().getUserId()
        val appendParams: String = String.format(
            "micro_user_id=%s&micro_game_code=%s&micro_version=%d",
            userId,
            "dzpd_mini_1",
            CGApp.appInfo.versionCode
        )

        // The tracking parameters are joined with "&" if the URL already has a query, otherwise
        // with "?". For example, "page?x=1" becomes "page?x=1&micro_user_id=...", and "page"
        // becomes "page?micro_user_id=...".
        val finalUrl: String = (if (url.contains("?")) "$url&" else "$url?") + appendParams

        XLogHelper.infoTagged(TAG, "handleJumpUrl, url: $url, finalUrl: $finalUrl")
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(finalUrl)
            // NEW_TASK lets the viewer start as its own task, apart from the game activity's task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            XLogHelper.errorStack(TAG, e)
        }
    }

    fun showAttractFlowDialog(activity: Activity) {
        XLogHelper.infoTagged(TAG, "showAttractFlowDialog, isShowingAttractFlowDialog: $isShowingAttractFlowDialog")
        // A repeat call while a dialog is up returns before anything is reported or built.
        if (isShowingAttractFlowDialog) {
            return
        }
        (ReporterHolder.reporter as ReporterImpl).reportAction("view_dl_pop")
        val params = CustomLayoutDialog.CustomDialogParams()
        params.layoutRes = R.layout.gaming_attract_flow_dialog
        params.cancelOnTouchOutside = false
        // Only layoutRes and cancelOnTouchOutside are set on params. The corner radius and window
        // mode are copied from the params defaults.
        val dialog = CustomLayoutDialog(activity, com.netease.android.cloudgame.commonui.R.style.AppTheme_DialogTheme)
        dialog.layoutRes = params.layoutRes
        dialog.customView = null
        dialog.contentLayoutParams = null
        dialog.cornerRadius = params.cornerRadius
        dialog.windowMode = params.windowMode
        dialog.cancelOnTouchOutside = params.cancelOnTouchOutside
        dialog.background = null
        // `create()` runs before the `findViewById` calls below, which look up views from
        // `gaming_attract_flow_dialog`.
        dialog.create()
        // Back press and outside touches cannot close the dialog. In this code, only the payment
        // callback dismisses it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)

        dialog.findViewById<TextView>(R.id.title_tv).text =
            AttractFlowHolder.instance.getConfigOrEmpty(
                "mini",
                "attract_flow_title",
                ""
            )
        dialog.findViewById<TextView>(R.id.desc_tv).text =
            AttractFlowHolder.instance.getConfigOrEmpty(
                "mini",
                "attract_flow_desc",
                ""
            )

        val leftBtn = dialog.findViewById<Button>(R.id.left_btn)
        val rightBtn = dialog.findViewById<Button>(R.id.right_btn)
        // The string resource is the fallback text when the config gives none.
        leftBtn.text = AttractFlowHolder.instance.getAttractFlowButtonText(getStringById(R.string.gaming_attract_flow_go_start_play))
        rightBtn.text = AttractFlowHolder.instance.getConfigOrEmpty("mini", "attract_flow_payment_btn_text", getStringById(
            R.string.gaming_attract_flow_pay_tips
        ))
        leftBtn.visibility =
            if (AttractFlowHolder.instance.isAttractFlowActive()) View.VISIBLE else View.GONE
        // `contains` is a substring test, so a types value such as "download,pay" enables payment.
        val payTypeEnabled =
            AttractFlowHolder.instance.isAttractFlowAndroidEnabled() && AttractFlowHolder.instance.getConfigOrDefault(
                "mini",
                "attract_flow_types",
                ""
            ).contains("pay")

        // The pay button also needs support time to be enabled. If both buttons are gone, the
        // dialog has no control that closes it.
        rightBtn.visibility = if (payTypeEnabled && AttractFlowHolder.instance.isSupportTimeEnabled()) {
            View.VISIBLE
        } else {
            View.GONE
        }

        leftBtn.setOnClickFastLambdaListener {
            // There are three outcomes: a jump URL, launching the installed package, or showing a
            // download dialog.
            if (AttractFlowHolder.instance.isAttractFlowJumpUrlType()) {
                (ReporterHolder.reporter as ReporterImpl).reportActionWithExtra("click_dl", mapOf(
                    "jump_url" to AttractFlowHolder.instance.getAttractFlowDownloadLinkB()
                ))
                handleJumpUrl(activity, AttractFlowHolder.instance.getAttractFlowDownloadLinkB())
            } else {
                // This repeats the `downloadUrl` choice in `createDefaultDownloadData` for the
                // report only.
                val obj = if (AttractFlowHolder.instance.isAttractFlowDownloadType()) {
                    AttractFlowHolder.instance.getAttractFlowDownloadLinkA()
                } else {
                    GameConfigHolder.getApkGameOfficeUrl()
                }

                (ReporterHolder.reporter as ReporterImpl).reportActionWithExtra("click_dl", mapOf(
                    "download" to obj
                ))
                // The APK path is the external files dir plus "/enhance" plus `apkFileName`. For
                // example, "/data/files" becomes "/data/files/enhance/<apkFileName>". If the
                // external dir is null, the parent is null and `File` resolves to the bare file
                // name.
                if (MiniUtils.isAppInstalled(activity, MiniUtils.getAttractPkgName())) {
                    MiniUtils.launchOrInstall(activity, File(CGApp.getApplication().getExternalFilesDir(
                        null)?.absolutePath?.let { path ->
                        path + File.separator
                    }?.let { str ->
                        str + "enhance"
                    }, SettingKeys.apkFileName), MiniUtils.getAttractPkgName())
                } else {
                    val downloadData = getDownloadData()
                    XLogHelper.infoTagged(TAG, "handleAttractDownload, downloadData: $downloadData")
                    // An invalid target is only logged, and the user sees no dialog.
                    if (downloadData.isValid()) {
                        AttractFlowDownloadDialog(activity, downloadData, null).apply {
                            setCancelable(false)
                            setCanceledOnTouchOutside(false)
                        }.show()
                        (ReporterHolder.reporter as ReporterImpl).reportActionWithExtra("view_download_pop", mapOf(
                            "download" to if (AttractFlowHolder.instance.isAttractFlowDownloadType()) {
                            AttractFlowHolder.instance.getAttractFlowDownloadLinkA()
                        } else {
                            GameConfigHolder.getApkGameOfficeUrl()
                        }))
                    } else {
                        XLogHelper.errorTagged(TAG, "handleAttractDownload, downloadData invalid")
                    }
                }
            }
        }
        // The DismissCallback closes this dialog. That closing triggers the dismiss listener,
        // which clears the showing flag.
        rightBtn.setOnClickFastLambdaListener {
            (ReporterHolder.reporter as ReporterImpl).reportAction("click_dl_pay")
            PluginManager.getPlugin(PayService::class.java).launchPay(activity, null, DismissCallback {
                dialog.dismiss()
            }, null, -1)
        }
        dialog.setOnDismissListener(DialogInterface.OnDismissListener {
            isShowingAttractFlowDialog = false
        })
        // The flag is set after the listener is attached and before `show`, so a dismiss always
        // clears it.
        isShowingAttractFlowDialog = true
        dialog.show()
    }

    /**
     * The fresh build is not cached. While the initial data stays invalid, every call re-reads the
     * config and builds a new object.
     */
    fun getDownloadData(): MiniDownloadData {
        return if (defaultDownloadData.isValid()) defaultDownloadData else createDefaultDownloadData()
    }

}
