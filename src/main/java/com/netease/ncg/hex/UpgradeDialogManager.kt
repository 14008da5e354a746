/*
 * Drives an app upgrade flow through one reusable CommonDialog. checkUpgrade asks the upgrade
 * manager singleton for upgrade info, and when an upgrade exists, showUpgradeDialog fills the
 * dialog and shows it. The progress, pause, error and download-success callbacks then relabel the
 * dialog's buttons in place and re-show it only if it is already visible. The activity, the latest
 * UpgradeResponse and the force flag are kept in fields so that later button clicks can retry,
 * resume or install. Every manager call casts UpgradeApi.INSTANCE to its default implementation.
 */
package com.netease.ncg.hex

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.upgrade.UpgradeResponse
import com.netease.android.cloudgame.mini.R
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.ncg.hex.UpgradeApi.PlatformUpgradeMgrIml as DefaultUpgradeManager
import com.netease.ncg.hex.UpgradeApi.UpgradeCallback
import com.netease.ncg.hex.UpgradeApi.UpgradeListener

class UpgradeDialogManager: UpgradeListener {
    /**
     * Built on the first showUpgradeDialog and reused afterward; while it is null, the listener
     * callbacks change nothing on screen.
     */
    var dialog: CommonDialog? = null
    /**
     * Set by showUpgradeDialog. The retry in onError restarts the download from it, or runs a
     * forced checkUpgrade when it is null.
     */
    private var upgradeInfo: UpgradeResponse? = null
    /**
     * Copied from the response when the dialog is filled; while true, showDialog clears the
     * dialog's hint text and hint listener.
     */
    private var forceUpdate = false
    /**
     * Overwritten by each checkUpgrade, even one that then returns early, so a null here makes
     * install clicks return without acting.
     */
    private var activity: Activity? = null
    @JvmField
    var onDismissCallback: (() -> Unit)? = null

    override fun onUpgradeAvailable(info: UpgradeResponse) {
    }

    override fun onProgress(current: Long, total: Long) {
        dialog?.run {
            if (isShowing) {
                // Percent is computed in Long before the Int cast: 512 of 2048 bytes gives 25.
                val text = "下载中(${(current * 100 / total).toInt()}%)"
                // A click pauses the download and puts back this update's text, with this listener
                // still attached.
                val pauseListener = object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        (UpgradeApi.INSTANCE as DefaultUpgradeManager).pauseDownload()
                        progressText = text
                        progressListener = this
                    }
                }
                progressText = text
                this.progressListener = pauseListener
                setNegativeButton(
                    R.string.mini_upgrade_ground,
                    View.OnClickListener { dialog?.dismiss() })
            }
        }
        // Passing false only refreshes a dialog that is already showing and never pops it up.
        showDialog(false)
    }

    private fun showDialog(forceShow: Boolean) {
        if (forceUpdate) {
            dialog?.hintText = ""
            dialog?.hintListener = null
        }
        // show() is called only when forced or when the dialog is already visible.
        if (forceShow || dialog?.isShowing == true) {
            dialog?.show()
        }
    }

    override fun onError(code: Int, msg: String) {
        dialog?.run {
            setPositiveButton(R.string.mini_upgrade_retry_download, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // With stored info, the retry restarts the download with true; otherwise it
                    // repeats the whole check as a forced one.
                    upgradeInfo?.let { info ->
                        (UpgradeApi.INSTANCE as DefaultUpgradeManager).startDownload(
                            info,
                            true
                        )
                    } ?: also {
                        checkUpgrade(activity, true)
                    }
                    // After acting, the button is set again with the same label and this same
                    // listener.
                    setPositiveButton(R.string.mini_upgrade_retry_download, this)
                }
            })
            setNegativeButton(
                R.string.mini_upgrade_cancel,
                View.OnClickListener { dialog?.dismiss() })
        }
        showDialog(false)
    }

    override fun onDownloadSuccess() {
        dialog?.run {
            setPositiveButton(R.string.mini_upgrade_install, object : View.OnClickListener {
                private var clickCount = 0
                override fun onClick(v: View?) {
                    clickCount++
                    // 点击超过3次时改为打开下载地址安装
                    val upgradeInfo = upgradeInfo
                    // Counting starts at zero. Clicks 1 to 3 install the APK, and click 4 opens
                    // downloadUrl when it is non-empty and resets the count, so the cycle repeats.
                    if (clickCount > 3 && upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.downloadUrl)) {
                        clickCount = 0
                        (UpgradeApi.INSTANCE as DefaultUpgradeManager).openDownloadUrl(
                            activity ?: return,
                            upgradeInfo.downloadUrl!!
                        )
                    } else {
                        (UpgradeApi.INSTANCE as DefaultUpgradeManager).installApk(activity ?: return)
                    }
                    setPositiveButton(R.string.mini_upgrade_install, this)
                }
            })
            setNegativeButton(
                R.string.mini_upgrade_cancel,
                View.OnClickListener { dialog?.dismiss() })
        }
        showDialog(false)
    }

    override fun onResumed() {

    }

    override fun onPaused() {
        dialog?.run {
            setPositiveButton(R.string.mini_upgrade_resume_download, object : View.OnClickListener {
                override fun onClick(v: View?) {
                    (UpgradeApi.INSTANCE as DefaultUpgradeManager).resumeDownload();
                    setPositiveButton(R.string.mini_upgrade_resume_download, this)
                }
            })
            setNegativeButton(
                R.string.mini_upgrade_cancel,
                View.OnClickListener { dialog?.dismiss() })
        }
        showDialog(false)
    }

    /**
     * 检查升级入口
     * @param activity        activity
     * @param forceUpdate     强制升级
     * @param callback        回调动作
     */
    fun checkUpgrade(
        activity: Activity?,
        forceUpdate: Boolean = false,
        callback: UpgradeResultCallback? = null
    ) {
        this.activity = activity
        // The activity is stored before this check, so a finishing activity is still recorded.
        if (activity == null || activity.isFinishing) {
            return
        }
        val upgradeCallback = object : UpgradeCallback {
            override fun onUpgradeChecked(envelope: UpgradeResponse) {
                // The caller gets both flags before any dialog appears.
                callback?.onResult(envelope.isNewVersion, envelope.hasUpgrade)
                if (envelope.hasUpgrade) {
                    if (!envelope.forceUpdate && !forceUpdate) {
                        val versionKey = "is_show_in_version_${CGApp.appInfo.versionCode}"
                        val sp = ReporterHolder.getContext()
                            .getSharedPreferences("ENHANCE_UPGRADE", Context.MODE_PRIVATE)
                        sp.getBoolean(versionKey, false)
                    }
                    showUpgradeDialog(envelope, activity)
                } else if (forceUpdate) {
                    EnhanceUtils.showSuccessToast(R.string.mini_newest_version)
                }
            }
        }
        val downloadCallback = object : SimpleHttp.FailCallback {
            override fun onFail(code: Int, msg: String?) {
                // A failed info request is reported as (true, false), the same as an up-to-date
                // result.
                callback?.onResult(true, false)
            }
        }
        (UpgradeApi.INSTANCE as DefaultUpgradeManager).requestUpgradeInfo(
            activity,
            "dzpd_mini",
            !forceUpdate,
            upgradeCallback,
            downloadCallback
        )
    }

    private fun showUpgradeDialog(upgradeInfo: UpgradeResponse, activity: Activity) {
        this.upgradeInfo = upgradeInfo
        if (dialog == null) {
            // The dialog is tied to the activity from the first call, and later calls with another
            // activity reuse it.
            dialog = CommonDialog(activity)
        }
        val dialog = dialog
        // If the dialog is already showing, its contents and forceUpdate stay as they are, yet
        // showDialog(true) still calls show.
        if (dialog != null && !dialog.isShowing) {
            forceUpdate = upgradeInfo.forceUpdate
            dialog.run {
                setTitleRes(R.string.mini_upgrade_title)
                message = upgradeInfo.tips
                setPositiveButton(
                    R.string.mini_upgrade_sure,
                    UpgradeClickListener(0, this@UpgradeDialogManager, upgradeInfo)
                )
                setNegativeButton(
                    R.string.mini_upgrade_ignore,
                    UpgradeClickListener(1, this@UpgradeDialogManager, upgradeInfo)
                )
                setDismissListener(UpgradeDismissListener(this@UpgradeDialogManager, upgradeInfo))
                // Back, outside touches and cancel are all turned off, so the dialog closes only
                // when code dismisses it.
                setBackDismissEnabled(false)
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                setCanceledOnTouchOutside(false)
                setTouchDismissEnabled(false)
            }
        }
        showDialog(true)
    }

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface UpgradeResultCallback {
        fun onResult(isNewVersion: Boolean, hasUpgrade: Boolean)
    }

    interface UpgradeActionListener {
        fun onConfirm()

        fun onCancel()
    }
}
