/*
 * Shows a modal dialog that drives a "full speed" download of a mini app package and tracks its
 * progress. It registers itself as a listener on a download controller and turns each callback
 * into a byte status through updateStatus, the one place that changes that status and restyles the
 * dialog. onCreate switches the controller into full-speed mode, posts an event and then starts or
 * resumes the download. onDismiss undoes those steps. While the dialog is open, it also observes
 * the host activity, so that returning to the foreground resumes a stalled download or re-checks a
 * finished one.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.R as CommonUiR
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.plugin.R as PluginR
import com.netease.android.cloudgame.plugin.export.interfaces.DownloadSpaceType
import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setGone
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.setVisible
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.ncg.hex.CommonDialog2
import com.netease.ncg.hex.ConfirmClickListener
import com.netease.ncg.hex.CustomLayoutDialog
import com.netease.ncg.hex.DismissCallback
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.EventBusHolder2
import com.netease.ncg.hex.GamingDialogFullSpeedNetworkDownloadBinding
import com.netease.ncg.hex.LocalPrefs
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.MiniDownloadData
import com.netease.ncg.hex.AttractFlowHolder
import com.netease.ncg.hex.DownloadBuilder
import com.netease.ncg.hex.NetworkHelper
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.XLogHelper
import java.text.DecimalFormat

/**
 * status holds one of the STATUS_* codes and initialProgress is a whole percent. remainingBytes
 * sizes the mobile-data prompt and is refreshed by onFullProgress. dismissCallback runs from
 * onDismiss.
 */
class FullSpeedDownloadDialog(
    context: Activity,
    private var status: Byte,
    private var initialProgress: Int,
    private var remainingBytes: Long,
    private val miniDownload: DownloadBuilder.DownloadController2,
    private val miniDownloadData: MiniDownloadData,
    private val dismissCallback: (() -> Unit)?
) : CustomLayoutDialog(context, CommonUiR.style.AppTheme_DialogTheme), DownloadBuilder.DownloadListener, LifecycleObserver {

    /**
     * Posted with true from onCreate and with false from onDismiss.
     */
    class FullSpeedModeEvent(val isFullSpeed: Boolean)

    /**
     * Last code passed to onError, or 0 before any error. The retry handlers compare it with
     * ERROR_CODE_REDOWNLOAD to choose between restarting the download and resuming it.
     */
    private var errorCode = 0
    /**
     * Null when the dialog's activity is not a LifecycleOwner, and then onLifecycleResume is never
     * registered.
     */
    private val lifecycle: Lifecycle? = (activityContext as? LifecycleOwner)?.lifecycle
    /**
     * Read once at construction and reused by every isPatchAvailable check.
     */
    private val downloadSpaceType: DownloadSpaceType = PatchUtil.fetchDownloadSpaceType()

    lateinit var binding: GamingDialogFullSpeedNetworkDownloadBinding

    override fun onCreate(savedInstanceState: Bundle?) {

        val root = layoutInflater.inflate(R.layout.gaming_dialog_full_speed_network_download, null, false)
        binding = GamingDialogFullSpeedNetworkDownloadBinding.bind(root)
        customView = binding.root

        contentLayoutParams = FrameLayout.LayoutParams(343.dpToPx(), FrameLayout.LayoutParams.WRAP_CONTENT)
        background = R.color.white.getDrawableById()
        cornerRadius = 16.dpToPx()
        cancelOnTouchOutside = false

        super.onCreate(savedInstanceState)
        XLogHelper.infoTagged(TAG, "onCreate, $status, $initialProgress, $remainingBytes")
        // A 0–1000 scale keeps tenths of a percent on the bar, while the text shows value / 10.
        // For example, 456 displays as 45.
        binding.progressBar.max = MAX_PROGRESS

        // This button serves as "retry" in the error state and as "exit" in every other state;
        // updateStatus swaps its label to match.
        binding.exitFullSpeedDownloadBtn1.setOnClickFastLambdaListener {
            if (status == STATUS_ERROR) {
                if (errorCode == ERROR_CODE_REDOWNLOAD) {
                    miniDownload.start(activityContext, miniDownloadData, true, true)
                    setProgressValue(0)
                } else {
                    if (NetworkHelper.isMobileConnected()) {
                        val resumeCallback = DismissCallback {
                            miniDownload.resume()
                        }
                        // Divides by 2^30, so 1610612736 bytes gives 1.5. "#.##" then prints at
                        // most two decimals, giving "1.5GB".
                        val size = remainingBytes / 1.073741824E9
                        val decimalFormat = DecimalFormat("#.##")
                        val number = "${decimalFormat.format(size)}GB"
                        val message = activityContext.getString(R.string.gaming_download_by_mobile_data_prompt) + number
                        // Highlights only the trailing size text, from message.length -
                        // number.length to the end of the message.
                        val msg = EnhanceUtils.highlightText(
                            message,
                            message.length - number.length,
                            message.length,
                            CGApp.getResources().getColor(R.color.common_dialog_foreground_color)
                        )
                        // OK resumes through resumeCallback. Cancel has no listener, so the
                        // download stays in the error state until the next retry.
                        CommonDialog2(activityContext).apply {
                            this.message = msg
                            positiveText = CGApp.getResources().getString(R.string.common_ok)
                            positiveTextColor = Color.WHITE
                            positiveListener = ConfirmClickListener(resumeCallback)
                            negativeText = CGApp.getResources().getString(R.string.common_cancel)
                            negativeListener = null
                            create()
                        }.show()
                    } else {
                        miniDownload.resume()
                    }
                }
            } else {
                dismiss()
            }
        }

        // Shown only in the error state, where the first button has become "retry", so the user
        // still has a way to close the dialog.
        binding.exitFullSpeedDownloadBtn2.setOnClickFastLambdaListener {
            dismiss()
        }

        // Remote config under "mini" can override this text; otherwise the bundled plugin string
        // is used.
        binding.contentTv.text =
                GameConfigHolder.getStringOrDefault(
                    "mini",
                    KEY_DOWNLOAD_TEXT,
                    PluginR.string.general_full_speed_download_info.getStringById()
                )
        if (AttractFlowHolder.isAttractFlowAndroidEnabled()) {
            binding.titleTv.text = R.string.general_full_speed_downloading_attract_flow.getStringById()
        }
        // Scales the percent to the 0–1000 bar, so 37 becomes 370.
        setProgressValue(initialProgress * 10)

        // The listener is registered before the start and resume calls below, so callbacks they
        // raise reach this dialog.
        miniDownload.addListener(this)
        // Persistent flag recording that full-speed mode was entered at least once.
        LocalPrefs.putBoolean(HAS_ENTER_FULL_SPEED_DOWNLOAD_MODEL, true)
        miniDownload.setFullSpeedDownload(true)
        EventBusHolder2.bus.post(FullSpeedModeEvent(true))
        // Kicks off work that matches the starting state. Not started goes through onNotInstalled,
        // paused resumes, and an error restarts or resumes. Downloading, finished and installed
        // trigger nothing here.
        when (status) {
            STATUS_NOT_STARTED -> {
                onNotInstalled()
            }
            STATUS_PAUSED -> {
                miniDownload.resume()
            }
            STATUS_ERROR -> {
                if (errorCode == ERROR_CODE_REDOWNLOAD) {
                    miniDownload.start(activityContext, miniDownloadData, true, true)
                    setProgressValue(0)
                } else {
                    miniDownload.resume()
                }
            }
            else -> {
            }
        }

        // Added last, after the download has been started or resumed, so ON_RESUME handling begins
        // only once the dialog is fully set up.
        lifecycle?.addObserver(this)
    }

    /**
     * On return to the foreground, a paused or failed download is resumed. A failure while a patch
     * is ready is left for the user's retry. A finished or installed state is re-checked against
     * the device: the dialog closes if the app is installed or the file is complete, and is
     * cancelled if neither holds.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        XLogHelper.infoTagged(TAG, "lifecycle resume, $status")
        when (status) {
            STATUS_PAUSED,
            STATUS_ERROR -> {
                if (isPatchAvailable() && status == STATUS_ERROR) {
                    return
                }
                miniDownload.resume()
            }
            STATUS_FINISHED, STATUS_INSTALLED -> {
                if (MiniUtils.isAppInstalled(context, miniDownloadData.appid)) {
                    updateStatus(STATUS_INSTALLED)
                } else if (miniDownload.isDownloadComplete()) {
                    updateStatus(STATUS_FINISHED)
                } else {
                    XLogHelper.infoTagged(TAG, "maybe uninstall or delete file")
                    cancel()
                }
            }
        }
    }

    override fun onError(errorCode: Int, message: String) {
        XLogHelper.infoTagged(TAG, "download error, code:$errorCode, message:$message")
        // Stored before updateStatus so that the retry button's branch sees the new code.
        this.errorCode = errorCode
        updateStatus(STATUS_ERROR)
    }

    override fun onFinished() {
        (ReporterHolder.getReporter() as ReporterImpl).reportAction("mini_full_speed_download_complete")
        updateStatus(STATUS_FINISHED)
    }

    /**
     * When total is 0 or less, only the status changes; the bar and remainingBytes keep their last
     * values.
     */
    override fun onFullProgress(current: Long, total: Long) {
        updateStatus(STATUS_DOWNLOADING)
        if (total > 0) {
            updateProgressBytes(current, total)
            remainingBytes = total - current
        }
    }

    override fun onResumed() {
        updateStatus(STATUS_DOWNLOADING)
    }

    override fun onInstalled() {
        updateStatus(STATUS_INSTALLED)
    }

    override fun onStart(info: MiniDownloadData) {
        updateStatus(STATUS_DOWNLOADING)
    }

    override fun onPaused(current: Long, total: Long) {
        updateStatus(STATUS_PAUSED)
    }

    /**
     * Also called directly from onCreate for the not-started state. A complete file moves straight
     * to finished, which dismisses the dialog. Otherwise the download is started and the bar is
     * seeded from bytes already on disk.
     */
    override fun onNotInstalled() {
        if (miniDownload.isDownloadComplete()) {
            updateStatus(STATUS_FINISHED)
        } else {
            updateStatus(STATUS_NOT_STARTED)
            miniDownload.start(context, miniDownloadData, false, true)
            val patchEnable = isPatchAvailable()
            val key = miniDownloadData.downloadUrl
            if (patchEnable) {
                // The second entry of the size array serves as the total for the patch download.
                val downloadSize = PatchUtil.getDownloadSizes(key)[1]
                val downloadedSize = PatchUtil.getPatchProgress()
                updateProgressBytes(downloadedSize, downloadSize)
            } else {
                // Sizes are cached per download URL, and a missing entry reads as 0. Returning
                // early in that case leaves the bar unchanged and keeps updateProgressBytes from
                // dividing by zero.
                val contentLength = CGApp.application
                    .getSharedPreferences("content_length_file", 0)
                    .getLong(key, 0)
                if (contentLength <= 0) {
                    return
                }
                val downloadedSize = miniDownload.getDownloadedSize()
                updateProgressBytes(downloadedSize, contentLength)
            }
        }
    }

    private fun isPatchAvailable(): Boolean {
        // The patch path counts as available only when there is enough space and the patch mini
        // APK is ready.
        return PatchUtil.hasEnoughSpace(downloadSpaceType) && PatchUtil.isPatchMiniApkReady()
    }

    /**
     * A repeated status is ignored. Finished or installed dismisses the dialog. Error paints the
     * bar and text red and offers retry plus a second close button. Every other status restores
     * the blue percent display computed from the bar's current value.
     */
    private fun updateStatus(status: Byte) {
        if (this.status == status) {
            return
        }
        XLogHelper.infoTagged(TAG, "update download status: $status")
        this.status = status
        if (status == STATUS_FINISHED || status == STATUS_INSTALLED) {
            dismiss()
        } else if (status == STATUS_ERROR) {
            binding.progressTv.text = R.string.general_full_speed_error.getStringById()
            binding.progressTv.setTextColor(0xFFFF3B30.toInt())
            binding.progressBar.progressDrawable = activityContext.getDrawable(R.drawable.enhance_upgrade_error_progress_bar_bg)
            binding.exitFullSpeedDownloadBtn1.setText(R.string.general_full_speed_retry)
            binding.exitFullSpeedDownloadBtn2.setVisible()
        } else {
            binding.progressTv.text = R.string.general_full_speed_progress_info.getFormattedStringById(binding.progressBar.progress / 10)
            binding.progressTv.setTextColor(0xFF42C1FC.toInt())
            binding.progressBar.progressDrawable = activityContext.getDrawable(R.drawable.enhance_upgrade_progress_bar_bg)
            binding.exitFullSpeedDownloadBtn1.setText(R.string.general_exit_full_speed)
            binding.exitFullSpeedDownloadBtn2.setGone()
        }
    }

    private fun updateProgressBytes(current: Long, total: Long) {
        // Progress stays below the maximum until the download reports completion
        val progress = (current * MAX_PROGRESS / total).coerceAtMost(MAX_PROGRESS - 1L).coerceAtLeast(0).toInt()
        setProgressValue(progress)
    }

    private fun setProgressValue(value: Int) {
        // Integer division for the label means 999 shows as 99.
        binding.progressBar.progress = value
        binding.progressTv.text = R.string.general_full_speed_progress_info.getFormattedStringById(value / 10)
    }

    override fun onDismiss(dialog: DialogInterface?) {
        // The teardown reverses onCreate: it runs the callback, turns full-speed mode off, posts
        // false, and detaches from both the controller and the lifecycle, so no callback touches
        // this dialog afterwards.
        super.onDismiss(dialog)
        dismissCallback?.invoke()
        miniDownload.setFullSpeedDownload(false)
        EventBusHolder2.bus.post(FullSpeedModeEvent(false))
        miniDownload.removeListener(this)
        lifecycle?.removeObserver(this)
    }

    companion object {
        private const val TAG = "FullSpeedDownloadDialog"
        /**
         * Bar maximum; the displayed percent is progress / 10.
         */
        private const val MAX_PROGRESS = 1000
        private const val KEY_DOWNLOAD_TEXT = "full_speed_download_text"
        /**
         * Preference key set to true once the dialog has been created.
         */
        private const val HAS_ENTER_FULL_SPEED_DOWNLOAD_MODEL = "has_enter_full_speed_download_mode"

        // Download states reported by the mini download manager
        private const val STATUS_NOT_STARTED: Byte = 1
        private const val STATUS_DOWNLOADING: Byte = 2
        private const val STATUS_PAUSED: Byte = 3
        private const val STATUS_FINISHED: Byte = 4
        private const val STATUS_ERROR: Byte = 5
        private const val STATUS_INSTALLED: Byte = 6

        // Error code after which the download is started over instead of resumed
        private const val ERROR_CODE_REDOWNLOAD = 4
    }
}
