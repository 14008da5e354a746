/*
 * Saves in-game screenshots and lite videos, putting each save behind the storage permission. On
 * the first screenshot, downloadPic asks the user whether to save and keeps a "dialog shown" flag
 * both in memory and in shared preferences. Later screenshots go straight to the permission step.
 * requestStoragePermission gives the permission plugin two objects: a request that shows an
 * explanation dialog before asking, and a callback that runs the save only on a granted result.
 * This class only calls saveScreenshot and saveLiteVideo and does not do the saving itself.
 */
package com.netease.android.cloudgame.gaming.download

import android.Manifest
import android.content.Context
import android.text.TextUtils
import android.view.View
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.utils.nullToEmpty
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.DialogFactory
import com.netease.ncg.hex.Downloader
import com.netease.ncg.hex.GalleryPermissionCallback
import com.netease.ncg.hex.PermissionService
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.PermissionRequest
import com.netease.ncg.hex.PermissionGrantCallback
import com.netease.ncg.hex.PermissionResult
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.UnfinishedLiteVideo
import com.netease.ncg.hex.VideoDownloader

/**
 * Subclasses must also implement VideoDownloader: saving a lite video casts this to it, and the cast
 * runs only after permission is granted.
 */
abstract class AbstractDownloader<T> : Downloader<T> {


    /**
     * In-memory copy of the persisted "screen_dialog_showed" preference. Once it is true, the
     * preference is not read again for this instance.
     */
    private var screenDialogShowed = false

    override fun downloadPic(
            context: Context,
            urlOrName: T,
            gameCode: String,
            isMobile: Boolean
    ) {
        XLogHelper.infoTagged(TAG,"downloadPic: url: $urlOrName, gameCode: $gameCode")
        // An empty game code ends the call with no dialog, report or save.
        if (TextUtils.isEmpty(gameCode)) {
            return
        }
        // Preferences are read only while the cached flag is false, so a true value is loaded at
        // most once.
        if (!screenDialogShowed) {
            val sp = CGApp.getApplication().getSharedPreferences("gaming_screenshot_dialog", Context.MODE_PRIVATE)
            screenDialogShowed = sp.getBoolean("screen_dialog_showed", false)
        }

        if (!screenDialogShowed) {
            // On the first-time path, the "ask" event is reported before the dialog appears. The
            // second listener is null, so giving up runs none of this code and leaves the flag
            // false, and the dialog shows again next time.
            ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "screenshot_ask", hashMapOf(
                    "game_code" to (gameCode.nullToEmpty())
            ))
            DialogFactory.createDialogRes(
                    EnhanceUtils.getActivity(context)!!,
                    R.string.gaming_player_just_screen_shot,
                    R.string.gaming_is_save_screen_shot,
                    R.string.gaming_quit_sure,
                    R.string.gaming_virtual_setting_give_up,
                    View.OnClickListener {
                        ReporterHolder.getReporter().reportWithLevel(ReportLevel.NORMAL, "screenshot_confirm", hashMapOf(
                                "game_code" to (gameCode.nullToEmpty())
                        ))
                        requestStoragePermission(context) {
                            saveScreenshot(urlOrName, gameCode, isMobile)
                        }
                        // The flag is saved right after confirming, whatever the permission
                        // outcome. Even a denied permission stops the dialog from showing for
                        // later screenshots.
                        screenDialogShowed = true
                        val sp = CGApp.getApplication().getSharedPreferences("gaming_screenshot_dialog", Context.MODE_PRIVATE)
                        sp.edit().putBoolean("screen_dialog_showed", true).apply()
                    },
                    null)
                    .show()
        } else {
            requestStoragePermission(context) {
                saveScreenshot(urlOrName, gameCode, isMobile)
            }

        }
    }

    /**
     * The action runs only from PermissionResultCallback on a granted result. The request's
     * explanation dialog needs context to resolve to an activity, or its !! throws.
     */
    fun requestStoragePermission(context: Context, function: () -> Unit) {
        XLogHelper.infoTagged(TAG,"checkPermissionAndGoToReal")
        PluginManager.getPlugin(PermissionService::class.java).requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, StoragePermissionRequest(context), PermissionResultCallback(function), EnhanceUtils.getActivity(context))

    }

    /**
     * Runs the action when the storage permission was granted, otherwise shows a hint.
     */
    class PermissionResultCallback(private val function: () -> Unit) : GalleryPermissionCallback {
        override fun onResult(requester: PermissionRequest) {
            if (requester.isGranted()) {
                function.invoke()
            } else {
                EnhanceUtils.showErrorToast(R.string.gaming_save_permission_tip)
            }
        }
    }

    class StoragePermissionRequest(private val context: Context) : PermissionGrantCallback {
        /**
         * Shows an explanation before the system prompt. The request waits until one of the
         * dialog's buttons calls back into result.
         */
        override fun onBeforeRequest(result: PermissionResult) {
            DialogFactory.createConfirmDialogRes(
                    EnhanceUtils.getActivity(context)!!,
                    R.string.common_permission_storage_title,
                    R.string.common_permission_storage_request_tip,
                    PermissionClickListener(0, result),
                    PermissionClickListener(1, result)).show()
        }

        // action 0 confirms the permission request, action 1 cancels it
        class PermissionClickListener(private val action: Int,
                                      private val result: PermissionResult) : View.OnClickListener {
            override fun onClick(v: View?) {
                when (action) {
                    0 -> result.respond(true)
                    1 -> result.cancel(null)
                    else -> throw NullPointerException()
                }
            }
        }
    }

    override fun downloadLiteVideo(context: Context, videoData : UnfinishedLiteVideo) {
        XLogHelper.infoTagged(TAG,"downloadLiteVideo: url: $videoData")
        // Invalid video data is dropped without any permission prompt.
        if (!videoData.isValid()) {
            return
        }
        requestStoragePermission(context) {
            (this as VideoDownloader).saveLiteVideo(videoData)
        }
    }

    companion object {
        private const val TAG = "AbstractDownloader"
    }

}
