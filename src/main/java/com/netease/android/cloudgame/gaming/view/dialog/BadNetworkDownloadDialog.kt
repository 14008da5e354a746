/*
 * Offers to download and install a mini app package while the network is poor, driving a
 * downloader owned by this dialog and showing its state. Downloader callbacks move a byte status
 * through setStatus, and that status picks both the texts refreshUi shows and what the right
 * button does. Network changes and the host activity's resume re-check that state, resuming a
 * paused or failed download or confirming an install. Listeners and the lifecycle observer are
 * registered in onCreate and removed in onDismiss, which also destroys the downloader.
 */
package com.netease.android.cloudgame.gaming.view.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.R as CommonR
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.dpToPx
import com.netease.android.cloudgame.utils.getDrawableById
import com.netease.android.cloudgame.utils.getFormattedStringById
import com.netease.android.cloudgame.utils.getStringById
import com.netease.android.cloudgame.utils.setOnClickFastLambdaListener
import com.netease.android.cloudgame.utils.MiniUtils
import com.netease.ncg.hex.CustomLayoutDialog
import com.netease.ncg.hex.DownloadBuilder
import com.netease.ncg.hex.GamingDialogBadNetworkDownloadBinding
import com.netease.ncg.hex.LocalPrefs
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.MiniDownloadData
import com.netease.ncg.hex.NetworkHelper
import com.netease.ncg.hex.NetworkListener2
import com.netease.ncg.hex.XLogHelper

/**
 * 网络较差时弹出的下载游戏 dialog
 */
class BadNetworkDownloadDialog(
    context: Activity,
    private val miniDownloadData: MiniDownloadData,
    private val externalClickListener: View.OnClickListener?
) :
    CustomLayoutDialog(context, CommonR.style.AppTheme_DialogTheme),
    DownloadBuilder.DownloadListener,
    NetworkListener2,
    LifecycleObserver {
    /**
     * Status codes held in status; only FINISHED and INSTALLED get their own layout, and every
     * other code shares the progress layout.
     */
    companion object {
        private const val LOG_TAG = "BadNetworkDownloadDialog"
        private const val STATUS_IDLE: Byte = 0
        private const val STATUS_STARTING: Byte = 1
        private const val STATUS_DOWNLOADING: Byte = 2
        private const val STATUS_PAUSED: Byte = 3
        private const val STATUS_FINISHED: Byte = 4
        private const val STATUS_ERROR: Byte = 5
        private const val STATUS_INSTALLED: Byte = 6
    }

    /**
     * Belongs to this dialog alone: it gets its listener and init in onCreate and is torn down in
     * onDismiss.
     */
    private val downloadTask =
        DownloadBuilder().createDownloader(false)

    // 显示进度
    private var hasReceivedProgress = false

    /**
     * Starts idle, which refreshUi renders like any in-progress state: progress visible, left
     * button hidden, retry on the right.
     */
    private var status = STATUS_IDLE
    private lateinit var binding: GamingDialogBadNetworkDownloadBinding

    /**
     * Runs only when the host activity is a LifecycleOwner, for example when the user comes back
     * from the package installer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onLifecycleResume() {
        XLogHelper.infoTagged(LOG_TAG, "lifecycle resume")
        when (status) {
            STATUS_INSTALLED, STATUS_FINISHED -> {
                // 防御卸载逻辑
                if (MiniUtils.isAppInstalled(context, miniDownloadData.appid)) {
                    setStatus(STATUS_INSTALLED)
                } else if (downloadTask.isDownloadComplete()) {
                    setStatus(STATUS_FINISHED)
                } else {
                    XLogHelper.infoTagged(LOG_TAG, "maybe uninstall or delete file")
                    cancel()
                }
            }
            // Returning to the activity retries a download that stopped, just as onNetworkChanged
            // does.
            STATUS_PAUSED, STATUS_ERROR -> {
                downloadTask.resume()
            }
        }
    }

    /**
     * Null when the activity is not a LifecycleOwner; then onLifecycleResume is never called.
     */
    private val activityLifecycle: Lifecycle? = (activityContext as? LifecycleOwner)?.lifecycle

    override fun onCreate(savedInstanceState: Bundle?) {
        val view = layoutInflater.inflate(
            R.layout.gaming_dialog_bad_network_download,
            null,
            false
        )
        binding = GamingDialogBadNetworkDownloadBinding.bind(view)
        customView = view
        contentLayoutParams = FrameLayout.LayoutParams(294.dpToPx(), ViewGroup.LayoutParams.WRAP_CONTENT)
        background = R.color.white.getDrawableById()
        cornerRadius = 16.dpToPx()
        cancelOnTouchOutside = false
        super.onCreate(savedInstanceState)
        // A max of 1000 gives per-mille resolution; setProgress divides by 10 to show a whole
        // percent.
        binding.progressBar.max = 1000
        binding.leftBtn.setOnClickFastLambdaListener { v ->
            dismiss()
            externalClickListener?.onClick(v)
        }
        // The action depends on status: install a finished file, open an installed app, or
        // otherwise close the dialog and forward the click.
        binding.rightBtn.setOnClickFastLambdaListener { v ->
            when (status) {
                STATUS_FINISHED -> {
                    MiniUtils.installPackage(context, downloadTask.getFile(), miniDownloadData.appid)
                }
                STATUS_INSTALLED -> {
                    MiniUtils.installThenLaunch(context, downloadTask.getFile(), miniDownloadData.appid)
                }
                else -> {
                    dismiss()
                    externalClickListener?.onClick(v)
                }
            }
        }
        // Shows 0% and the idle layout before any downloader callback arrives.
        setProgress(0)
        refreshUi()
        // 及时监听下载状态
        downloadTask.addListener(this)
        NetworkHelper.addListener(this)

        // 用的是 mini 的数据，初始化数据
        downloadTask.init(context, miniDownloadData)
        activityLifecycle?.addObserver(this)
    }

    fun onDownloadIdle() {

    }

    override fun onStart(info: MiniDownloadData) {
        setStatus(STATUS_DOWNLOADING)
    }

    override fun onResumed() {
        setStatus(STATUS_DOWNLOADING)
    }

    /**
     * Marks that real progress arrived, which onFinished uses to decide whether to start the
     * installer.
     */
    override fun onFullProgress(downloaded: Long, total: Long) {
        hasReceivedProgress = true
        updateProgress(downloaded, total)
    }

    /**
     * Scales to per-mille and clamps to 0..1000, for example 3,500,000 of 10,000,000 bytes gives
     * 350, shown as 35%.
     */
    private fun updateProgress(downloaded: Long, total: Long) {
        setProgress(
            (downloaded * 1000 / total).coerceAtMost(1000).coerceAtLeast(0).toInt()
        )
    }

    override fun onPaused(downloaded: Long, total: Long) {
        setStatus(STATUS_PAUSED)
    }

    override fun onError(code: Int, message: String) {
        XLogHelper.error(LOG_TAG, "download error, code:", code, ", message:", message)
        setStatus(STATUS_ERROR)
    }

    /**
     * Saves the completion flag and the file's modification time. The installer starts
     * automatically only when this session actually saw progress.
     */
    override fun onFinished() {
        setStatus(STATUS_FINISHED)
        GameConfigHolder.setBoolean("mini_store", "is_download_complete", true)
        LocalPrefs.putLong("cg_mini_game_apk_last_modified", downloadTask.getFile().lastModified())
        // 不显示进度，意味下载未开始或跳过，不需要安装包
        if (hasReceivedProgress) {
            MiniUtils.installPackage(context, downloadTask.getFile(), miniDownloadData.appid)
        }

    }

    fun onDownloadSkipped() {

    }

    /**
     * A file that is already complete goes straight to FINISHED without downloading again.
     * Otherwise the download starts and clears the stored completion flag.
     */
    override fun onNotInstalled() {
        if (downloadTask.isDownloadComplete()) {
            setStatus(STATUS_FINISHED)
        } else {
            setStatus(STATUS_STARTING)
            GameConfigHolder.setBoolean("mini_store", "is_download_complete", false)
            downloadTask.start(context, miniDownloadData, false, false)

            // 读取之前记录的文件总长度，先显示已下载的进度
            val contentLength =
                CGApp.getApplicationContext()
                    .getSharedPreferences("content_length_file", Context.MODE_PRIVATE)
                    .getLong(miniDownloadData.downloadUrl, 0L)
            // Only a length stored earlier under this download URL is used. The default of 0 skips
            // the update and so avoids dividing by zero.
            if (contentLength > 0) {
                updateProgress(downloadTask.getDownloadedSize(), contentLength)
            }
        }
    }

    override fun onInstalled() {
        setStatus(STATUS_INSTALLED)
    }

    /**
     * FINISHED and INSTALLED hide the progress and show the left button. Every other status shows
     * progress and offers retry.
     */
    private fun refreshUi() {
        when (status) {
            STATUS_FINISHED -> {
                binding.progressBar.visibility = View.GONE
                binding.progressTv.visibility = View.GONE

                binding.contentTv.text = R.string.gaming_bad_network_download_install_tips.getStringById()
                binding.leftBtn.visibility = View.VISIBLE
                binding.leftBtn.text = R.string.gaming_network_test_retry.getStringById()
                binding.rightBtn.text = R.string.gaming_install_right_now.getStringById()
            }
            STATUS_INSTALLED -> {
                binding.progressBar.visibility = View.GONE
                binding.progressTv.visibility = View.GONE

                binding.contentTv.text = R.string.gaming_bad_network_download_launch_tips.getStringById()
                binding.leftBtn.visibility = View.VISIBLE
                binding.leftBtn.text = R.string.gaming_network_test_retry.getStringById()
                binding.rightBtn.text = R.string.common_ok.getStringById()
            }
            else -> {
                binding.progressBar.visibility = View.VISIBLE
                binding.progressTv.visibility = View.VISIBLE

                binding.contentTv.text = R.string.gaming_bad_network_download_tips.getStringById()
                binding.leftBtn.visibility = View.GONE
                binding.rightBtn.text = R.string.common_retry.getStringById()
            }
        }
    }

    /**
     * Repeated callbacks with the same status are ignored, so the UI rebuilds and logs only on a
     * real change.
     */
    private fun setStatus(newStatus: Byte) {
        if (status == newStatus) return
        XLogHelper.infoTagged(LOG_TAG, "update download status: $newStatus")
        status = newStatus
        refreshUi()
    }

    private fun setProgress(progress: Int) {
        binding.progressBar.progress = progress
        // Converts per-mille to whole percent by integer division, for example 357 shows 35.
        binding.progressTv.text = R.string.gaming_bad_network_download_progress_param.getFormattedStringById(progress / 10)
    }

    /**
     * Undoes every registration from onCreate, so a dismissed dialog gets no further download,
     * network or lifecycle callbacks.
     */
    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        downloadTask.removeListener(this)
        downloadTask.destroy()
        NetworkHelper.removeListener(this)
        activityLifecycle?.removeObserver(this)
    }

    /**
     * Only a paused or failed download is resumed. Downloads that are running, finished or
     * installed are left alone.
     */
    override fun onNetworkChanged() {
        XLogHelper.infoTagged(LOG_TAG, "network changed")
        if (status == STATUS_PAUSED || status == STATUS_ERROR) {
            downloadTask.resume()
        }
    }

}
