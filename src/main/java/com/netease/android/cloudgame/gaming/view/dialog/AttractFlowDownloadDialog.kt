/*
 * Drives a modal dialog that downloads a game package and then installs or launches it, reflecting
 * each download phase in a progress bar, status texts and a single action button. The downloader,
 * the network helper and the host activity's lifecycle all report back into the dialog. Each
 * report funnels into setStatus, which stores the phase byte and redraws through refreshUi. Raw
 * byte counts go through updateProgress into showProgress. Listeners and the lifecycle observer
 * are registered in onCreate and removed in onDismiss.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.ncg.hex.CustomLayoutDialog
import com.netease.ncg.hex.GamingAttractFlowDownloadBinding
import com.netease.ncg.hex.HexUtils
import com.netease.ncg.hex.AttractFlowState
import com.netease.ncg.hex.LocalPrefs
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.MiniDownloadData
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.DownloadBuilder
import com.netease.ncg.hex.NetworkHelper
import com.netease.ncg.hex.NetworkListener2
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.XLogHelper

class AttractFlowDownloadDialog(context: Activity, miniDownloadData: MiniDownloadData, listener: View.OnClickListener?) : CustomLayoutDialog(context, com.netease.android.cloudgame.commonui.R.style.AppTheme_DialogTheme),
    DownloadBuilder.DownloadListener,
    NetworkListener2,
    LifecycleObserver {
    /**
     * Assigned at the start of onCreate; every UI helper reads it, so none of them may run before
     * onCreate.
     */
    lateinit var binding: GamingAttractFlowDownloadBinding

    private val downloadData : MiniDownloadData = miniDownloadData
    /**
     * Owned by this dialog alone; onDismiss destroys it, so a dismissed dialog can't be reused for
     * another download.
     */
    private val downloader = DownloadBuilder().createDownloader(true)
    // 1: starting, 2: downloading, 3: paused, 4: completed, 5: error, 6: installed
    private var downloadStatus: Byte = 0
    /**
     * Null when the host activity is not a LifecycleOwner; the dialog then gets no resume
     * callbacks and relies on network changes to resume.
     */
    private val lifecycle = (this.activityContext as? LifecycleOwner)?.lifecycle
    /**
     * Kept from the last onError so the retry button can choose between restarting and resuming.
     */
    private var errorCode = 0

    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        // These dialog properties are assigned before super.onCreate; keep them ahead of that
        // call.
        binding = GamingAttractFlowDownloadBinding.bind(layoutInflater.inflate(R.layout.gaming_attract_flow_download_dialog, null, false))
        customView = binding.root
        contentLayoutParams = FrameLayout.LayoutParams(dpToPx(343), FrameLayout.LayoutParams.WRAP_CONTENT)
        background = getDrawableById(R.color.white)
        cornerRadius = dpToPx(16)
        cancelOnTouchOutside = false

        super.onCreate(savedInstanceState)

        // The bar works in tenths of a percent, so 1000 means complete and showProgress divides by
        // 10 for the label.
        binding.progressBar.max = 10 * 100
        binding.closeBtn.setOnClickFastLambdaListener {
            dismiss()
        }
        // refreshUi enables this button only in the error, completed and installed states, so the
        // empty branch covers clicks that cannot happen while disabled.
        binding.centerBtn.setOnClickFastLambdaListener {
            when (downloadStatus) {
                5.toByte() -> {
                    // error code 4: download again from the beginning
                    if (errorCode == 4) {
                        downloader.start(activityContext, downloadData, true, true)
                        showProgress(0)
                    } else {
                        downloader.resume()
                    }
                    (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra(
                        "click_download_retry",
                        mapOf("download" to if (AttractFlowHolder.isAttractFlowDownloadType()) AttractFlowHolder.getAttractFlowDownloadLinkA() else GameConfigHolder.getApkGameOfficeUrl())
                    )
                }
                4.toByte() -> {
                    MiniUtils.installPackage(context, downloader.getFile(), downloadData.appid)

                    (ReporterHolder.getReporter() as ReporterImpl).reportActionWithExtra(
                        "click_download_confirm",
                        mapOf("download" to if (AttractFlowHolder.isAttractFlowDownloadType()) AttractFlowHolder.getAttractFlowDownloadLinkA() else GameConfigHolder.getApkGameOfficeUrl())
                    )
                }
                6.toByte() -> {
                    MiniUtils.launchOrInstall(context, downloader.getFile(), downloadData.appid)
                }
                else -> {
                }
            }
        }

        // Sets the label to 0 and draws the initial disabled layout before any downloader callback
        // can arrive.
        showProgress(0)
        refreshUi()
        // Listeners are added before init so callbacks fired from init, such as onNotInstalled,
        // reach this dialog.
        downloader.addListener(this)
        NetworkHelper.addListener(this)
        downloader.init(context, downloadData)
        lifecycle?.addObserver(this)
    }


    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        XLogHelper.infoTagged(TAG, "lifecycle resume")
        // On returning to the app, a paused or failed download is resumed. A finished one is
        // checked again because the user may have installed, uninstalled or deleted the file
        // meanwhile. The dialog is cancelled when neither the app nor the file is found.
        when (downloadStatus) {
            3.toByte(), 5.toByte() -> {
                downloader.resume()
            }
            4.toByte(), 6.toByte() -> {
                if (MiniUtils.isAppInstalled(context, downloadData.appid)) setStatus(6)
                else if (downloader.isDownloadComplete()) setStatus(4)
                else {
                    XLogHelper.infoTagged(TAG, "maybe uninstall or delete file")
                    cancel()
                }
            }
            else -> {
            }
        }
    }

    private fun setStatus(status: Byte) {
        // Repeated reports of the same phase return early, so the UI is redrawn and logged only on
        // real transitions.
        if (this.downloadStatus == status) {
            return
        }
        XLogHelper.infoTagged(TAG, "update download status: $status")
        this.downloadStatus = status
        refreshUi()
    }

    private fun refreshUi() {
        val status = downloadStatus
        // Every transition other than completed or installed resets the bar to 0 without touching
        // the label; the next progress callback fills the bar again.
        binding.progressBar.progress = if ((status == 4.toByte()) or (status == 6.toByte())) {
            1000
        } else 0
        binding.progressBar.progressDrawable = getDrawableById(if (status == 5.toByte()) R.drawable.enhance_upgrade_error_progress_bar_bg else R.drawable.enhance_upgrade_progress_bar_bg)

        val progressTextColor = if (status == 5.toByte()) 0xffff3b30L else 0xff42c1fcL;
        binding.progressTv.setTextColor(progressTextColor.toInt())

        when (status) {
            // The error branch leaves topText unchanged, so it keeps whatever the previous phase
            // showed.
            5.toByte() -> {
                binding.centerBtn.text = getStringById(R.string.general_full_speed_retry)
                binding.centerBtn.setEnabled(true)
                binding.progressTv.text = getStringById(R.string.gaming_attract_flow_download_error)
            }
            4.toByte(), 6.toByte() -> {
                binding.topText.text = getStringById(R.string.gaming_attract_flow_download_complete)
                binding.progressTv.text = getStringById(R.string.gaming_attract_flow_download_done)
                binding.centerBtn.text = AttractFlowHolder.getAttractFlowButtonText(getStringById(R.string.gaming_attract_flow_go_start_play))
                binding.centerBtn.setEnabled(true)
            }
            else -> {
                binding.topText.text = getStringById(R.string.gaming_attract_flow_downloading)
                binding.centerBtn.text = AttractFlowHolder.getAttractFlowButtonText(getStringById(R.string.gaming_attract_flow_go_start_play))
                binding.centerBtn.setEnabled(false)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        // The listener is removed before destroy so teardown cannot call back into a dismissed
        // dialog.
        downloader.removeListener(this)
        downloader.destroy()
        NetworkHelper.removeListener(this)
        lifecycle?.removeObserver(this)
    }

    override fun onStart(info: MiniDownloadData) {
        setStatus(2)
    }

    override fun onPaused(downloadedBytes: Long, fullSize: Long) {
        setStatus(3)
    }

    override fun onResumed() {
        setStatus(2)
    }

    override fun onFullProgress(downloadedBytes: Long, fullSize: Long) {
        updateProgress(downloadedBytes, fullSize)
    }

    override fun onFinished() {
        setStatus(4)
        // Persists completion; onNotInstalled writes false again when a fresh download starts.
        LocalPrefs.putBoolean(AttractFlowState.KEY_DOWNLOAD_FINISHED, true)
    }

    override fun onInstalled() {
        setStatus(6)
    }

    override fun onError(errorCode: Int, message: String) {
        HexUtils.errorFormatted("download error, code:", errorCode, ", message:", message, TAG);
        this.errorCode = errorCode
        setStatus(5)
    }

    /**
     * A complete file skips straight to the install-ready state instead of downloading again.
     */
    override fun onNotInstalled() {
        if (downloader.isDownloadComplete()) {
            setStatus(4)
            return
        }
        setStatus(1)
        LocalPrefs.putBoolean(AttractFlowState.KEY_DOWNLOAD_FINISHED, false)
        downloader.start(context, downloadData, false, true)
        // A content length cached under the download URL lets the bar show resumed progress at
        // once. The default 0 is filtered out, so with no cached length the bar waits for
        // onFullProgress.
        val fullLength = CGApp.getApplication().getSharedPreferences("content_length_file", Context.MODE_PRIVATE)
            .getLong(downloadData.downloadUrl, 0).takeIf { it > 0 }
        if(fullLength != null) updateProgress(downloader.getDownloadedSize(), fullLength)
    }

    override fun onNetworkConnected() {
    }

    override fun onNetworkChanged() {
        XLogHelper.infoTagged(TAG, "network changed");
        when (downloadStatus) {
            // A paused or failed download is retried on any network change, the same way as on
            // lifecycle resume.
            3.toByte(), 5.toByte() -> downloader.resume()
            else -> {
            }
        }
    }

    override fun onNetworkDisconnected() {
    }

    private fun updateProgress(downloadedBytes: Long, fullSize: Long) {
        // Scales to tenths of a percent and clamps to 0..1000. For example, 512 of 2048 bytes
        // gives 1000*512/2048 = 250, and the label shows 25.
        showProgress(
            (1000 * downloadedBytes / fullSize).coerceAtMost(1000).coerceAtLeast(0)
                .toInt()
        )
    }

    private fun showProgress(progress: Int) {
        binding.progressBar.progress = progress
        binding.progressTv.text = getFormattedStringById(R.string.gaming_attract_flow_download_progress_param, progress / 10)
    }

    private companion object {
        const val TAG = "AttractFlowDownloadDialog"
    }
}
