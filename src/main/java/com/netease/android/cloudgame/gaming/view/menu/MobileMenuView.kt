/*
 * Hosts the in-game mobile menu, building it each time the view is attached and tearing it down on
 * detach. A single MenuView created at construction holds all menu state, and its menu layout,
 * controller, category panel and quality view are rebuilt on every attach. Attach registers the
 * handler on two event buses, starts settings observation and installs the host callback; detach
 * reverses these steps, persists settings and stops downloads. onLayout compares the view's width
 * and height with the stored mode and swaps between portrait and landscape layouts, restoring
 * switch, download and tab state onto the newly shown views.
 */
package com.netease.android.cloudgame.gaming.view.menu

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.commonui.dialog.BaseDialog
import com.netease.android.cloudgame.gaming.R
import com.netease.android.cloudgame.gaming.core.launcher.AttractFlowUtil
import com.netease.android.cloudgame.gaming.net.CommonSettingResponse
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse
import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil
import com.netease.android.cloudgame.utils.setChildVisible
import com.netease.android.cloudgame.utils.toggleVisibleState
import com.netease.ncg.hex.BrightnessUtil
import com.netease.ncg.hex.CallbackHost
import com.netease.ncg.hex.CallbackHostImpl
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.CountUpHelper
import com.netease.ncg.hex.CountdownTickListener
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.EventBus
import com.netease.ncg.hex.EventBusHolder
import com.netease.ncg.hex.getRuntime
import com.netease.ncg.hex.isUserStarted
import com.netease.ncg.hex.GameRuntime
import com.netease.ncg.hex.ListenerHub
import com.netease.ncg.hex.LocalPrefs
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.MobileMenuController
import com.netease.ncg.hex.MenuView
import com.netease.ncg.hex.MobileMenuCategory
import com.netease.ncg.hex.NetworkHelper
import com.netease.ncg.hex.PrefsEditBlock
import com.netease.ncg.hex.XLogHelper

/**
 * The attrs constructor lets the view be inflated from XML; defStyleAttr is fixed at 0.
 */
class MobileMenuView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs, 0) {

    /**
     * Created once in init and kept for the whole life of the view, while the child views and
     * controllers it refers to are replaced on each attach.
     */
    val menuHandler: MenuView

    /**
     * Kept in a field so that removeObserver on detach receives the same instance that observe was
     * given on attach; each emitted value is forwarded to applySettings.
     */
    private val settingsObserver = Observer<CommonSettingResponse> { value -> menuHandler.applySettings(value) }

    init {
        menuHandler = MenuView(this, context)
    }

    override
    fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Both buses receive the same handler, and onDetachedFromWindow unregisters it from both.
        val handler: MenuView = menuHandler
        XLogHelper.info("MobileMenuHandler", "onAttachedToWindow")
        (EventBusHolder.mainBus as EventBus).register(handler)
        (EventBusHolder.extraBus as EventBus).register(handler)
        handler.setAttached(true)
        // Views are built whenever no menuView exists. Detach removes menuView, so each attach
        // builds them again.
        if (handler.menuView == null) {
            XLogHelper.info("MobileMenuHandler", "initView")
            // Configuration.ORIENTATION_PORTRAIT equals 1, so a portrait configuration selects
            // gaming_mobile_view_menu_port and any other value selects the landscape layout.
            handler.menuMode = handler.container.context.resources.configuration.orientation
            val layoutId: Int =
                if (handler.menuMode == 1) R.layout.gaming_mobile_view_menu_port else R.layout.gaming_mobile_view_menu
            val view: View = LayoutInflater.from(handler.container.context).inflate(layoutId, handler.container, false)
            // Inserted at index 0, so the menu is drawn beneath any children that the container
            // already holds.
            handler.container.addView(view, 0)
            val menuView: View = handler.container.findViewById(R.id.gaming_mobile_view_menu_layout)
            handler.menuView = menuView
            menuView.setOnClickListener { v -> handler.onMenuClick(v) }
            // A fresh state object is created on each build. The controller and the category panel
            // both receive this one instance through menuState and hstate, so changes made by
            // either are visible to the other.
            val menuState = MenuView.MenuState(0, false, false, false, false, false, 0, null)
            handler.hstate = menuState
            val menuController = MobileMenuController(
                handler.menuView, handler.container, handler.gameController, menuState, handler, handler.ballHandler
            )
            handler.hmenuController = menuController
            // menuView was assigned just above, so the non-null assertion holds here.
            val welfareView = MobileMenuCategory(
                handler.menuView!!, handler.container, handler.gameController, handler.hstate, handler, handler.ballHandler
            )
            handler.hwelfareView = welfareView
            // initViews must run before rootView is read, because the count-up and download setup
            // below are skipped whenever rootView is null.
            menuController.initViews(menuController.rootView)
            val rootView: View? = menuController.rootView
            if (rootView != null) {
                val countUpHelper = CountUpHelper(rootView)
                menuController.delayedTicker = countUpHelper
                // The count-up is created whenever rootView exists, but it only gets a listener
                // when countUpEnabled is set. Its counts are reset to 0 and it is started only
                // while the network is connected.
                if (menuController.countUpEnabled) {
                    countUpHelper.listener = CountdownTickListener(menuController)
                    if (NetworkHelper.isNetworkConnected()) {
                        countUpHelper.count = 0
                        countUpHelper.initialCount = 0
                        countUpHelper.start(1000L, menuController.cellularRemindTime)
                    }
                }
                if (menuController.shouldShowDownload()) {
                    val useFullApk: Boolean = GameConfigHolder.useFullApk()
                    // The download data is fetched only when none is cached. If getDownloadData
                    // returns null, the non-null assertions below will throw.
                    if (menuController.downloadInfo == null) {
                        menuController.downloadInfo = AttractFlowUtil.getDownloadData()
                    }
                    if (useFullApk) {
                        val url: String = menuController.downloadInfo!!.downloadUrl
                        // The stored content length is looked up by download URL and defaults to 0
                        // when none was saved; onLayout divides by 1 instead of a zero total.
                        menuController.totalSize = CGApp.getApplicationContext()
                            .getSharedPreferences("content_length_file", 0).getLong(url, 0L)
                        XLogHelper.info("MobileMenuOperate", "totalSize: ${menuController.totalSize}")
                        // When the apk is already on disk with a non-empty path, the status is
                        // updated directly and no download is started. Otherwise the controller is
                        // added as a listener before start is called.
                        if (GameConfigHolder.isApkDownloaded() && !TextUtils.isEmpty(GameConfigHolder.downloadedApkPath())) {
                            menuController.updateDownloadStatus(7, needStart = true, onShown = false)
                        } else {
                            menuController.downloadManager.addListener(menuController)
                            menuController.downloadManager.start(menuController.contentContainer.context, menuController.downloadInfo, false, false)
                        }
                    } else {
                        // [0] is the apk size, [1] the total size including the patch
                        val sizes: LongArray = PatchUtil.getDownloadSizes(menuController.downloadInfo!!.downloadUrl)
                        val apkSize: Long = sizes[0]
                        // For example, sizes of 100 and 150 give a logged patch size of 150 - 100
                        // = 50 and a totalSize of 150.
                        menuController.totalSize = sizes[1]
                        XLogHelper.info(
                            "MobileMenuOperate",
                            "apkSize: $apkSize, patchSize: ${menuController.totalSize - apkSize}, totalSize: ${menuController.totalSize}, downloadSpaceType:${menuController.space}"
                        )
                        menuController.downloadManager.addListener(menuController)
                        menuController.downloadManager.start(menuController.contentContainer.context, menuController.downloadInfo, false, false)
                    }
                }
            }
            // The true flag is passed only on this first bind; onLayout rebinds with false.
            welfareView.bindView(true, welfareView.rootView)
            handler.hqualityView = menuView.findViewById(R.id.gaming_mobile_view_menu_quality)
            handler.hqualityView!!.setHandle(handler)
            // The menu starts hidden after every build.
            handler.setMenuVisible(View.GONE)
        }
        // One observer, added on attach and removed on detach, so the menu built here gets the current settings.
        handler.gameController.commonSetting().observe(handler.gameController, settingsObserver)
        // The non-null assertion throws if there is no callback host, and the cast throws if the
        // host is any other implementation. Each attach replaces the previous callback.
        val callbackHost: CallbackHost = handler.gameController.getCallbackHost()!!
        val callback = CallbackHost.Callback { value -> handler.onHostCallback(value) }
        (callbackHost as CallbackHostImpl).callback = callback
    }

    override fun onDetachedFromWindow() {

        val context: Context = getContext()
        // The floating ball is only torn down when the gaming fragment is no longer present
        val releaseFloating: Boolean = context !is AppCompatActivity || run {
            val gameInfo: GameRuntime = EnhanceUtils.getRuntime(context)
            val fragmentTag: String
            fragmentTag = if (gameInfo.currentGame() != null && gameInfo.currentGame()!!.isWlGame()){
                "com.netease.android.cloudgame.plugin.welink.WLFragment"
            } else{
                "com.netease.android.cloudgame.gaming.MobileFragment"
            }
            context.supportFragmentManager.findFragmentByTag(fragmentTag) == null
        }
        val handler: MenuView = menuHandler
        XLogHelper.info("MobileMenuHandler", "onDetachedFromWindow")
        (EventBusHolder.mainBus as EventBus).unregister(handler)
        (EventBusHolder.extraBus as EventBus).unregister(handler)
        // Removing the observer first means settings changes arriving during teardown no longer
        // reach applySettings.
        handler.gameController.commonSetting().removeObserver(settingsObserver)

        val commonSetting = handler.gameController.getCommonSetting()
        // A network display that was only switched on temporarily is not persisted
        val hideNetwork: Boolean = !commonSetting.networkOverridden &&
            commonSetting.networkAutoShown && commonSetting.settings!!.showNetwork
        if (hideNetwork) {
            commonSetting.settings!!.showNetwork = false
        }
        val settings: CommonSettingResponse? = commonSetting.settings
        // Nothing is written when settings is null. The sensitivity is stored as a float, and the
        // values are written asynchronously through apply.
        if (settings != null) {
            val editor: SharedPreferences.Editor =
                ReporterHolder.getContext().getSharedPreferences("gaming_common", 0).edit()
            editor.putBoolean("show_network", settings.showNetwork)
            editor.putFloat("pc_mouse_sensitivity", settings.mouseSensitivity.toFloat())
            editor.putInt("key_mode", settings.pcKeyMode)
            editor.putBoolean("vibration_switch", settings.hapticFeedback)
            editor.putInt("pc_key_transparency", settings.keyTransparency)
            editor.putInt("mouse_mode", settings.pcMouseMode)
            editor.apply()
        }
        if (hideNetwork) {
            commonSetting.settings!!.showNetwork = true
        }

        val menuController = handler.hmenuController
        if (menuController != null) {
            val dialog: BaseDialog? = menuController.confirmDialog
            dialog?.dismiss()
            menuController.downloadManager.removeListener(menuController)
            // Only when the menu state equals 2 is the download paused before destroy; in every
            // other state destroy is called directly.
            if (menuController.menuState.state.toInt() == 2) {
                menuController.downloadManager.pause()
            }
            menuController.downloadManager.destroy()
            val activity: Activity? = EnhanceUtils.getActivityFromView(menuController.contentContainer)
            if (activity != null) {
                BrightnessUtil.onFaceDetectQuit(activity)
            }
            NetworkHelper.removeListener(menuController)
            // Removal is done under the list's own lock, so it is serialized with any other code
            // that also locks ListenerHub.listeners.
            synchronized(ListenerHub.listeners) {
                ListenerHub.listeners.remove(menuController)
            }
            val delayRunnable: Runnable? = menuController.pendingTask
            // A pending task is removed from the main handler so that it cannot run against a
            // controller that is being discarded.
            if (delayRunnable != null) {
                CGApp.getMainHandler().removeCallbacks(delayRunnable)
            }
        }

        if (releaseFloating) {
            val floatingHandler: BallView.FloatingHandler = handler.ballHandler
            // A ball that is not attached stores an offset of 0 instead of its posX. The block
            // then writes through an editor on LocalPrefs, which is applied asynchronously.
            val offset: Int = if (!floatingHandler.attached) 0 else floatingHandler.posX
            val block = PrefsEditBlock(floatingHandler, offset)
            val prefs: SharedPreferences = LocalPrefs.getPreferences(null)
            val editor: SharedPreferences.Editor = prefs.edit()
            block.invoke(editor)
            editor.apply()
            floatingHandler.ballView?.animate()?.cancel()
            // Pending callbacks must be removed while ballLayout is still attached. After it is
            // detached below, these calls no longer clear the window handler.
            val autoHideRunnable: Runnable? = floatingHandler.hideTask
            if (autoHideRunnable != null) {
                floatingHandler.ballView?.removeCallbacks(autoHideRunnable)
            }
            floatingHandler.ballView?.removeCallbacks(floatingHandler.snapTask)
            val ballLayout: FrameLayout? = floatingHandler.ballView
            if (ballLayout != null && ballLayout.parent != null) {
                // The ball is hidden first and then removed only when its parent is a FrameLayout;
                // a parent of another type keeps the hidden view.
                ballLayout.visibility = View.GONE
                if (ballLayout.parent is FrameLayout) {
                    (ballLayout.parent as FrameLayout).removeView(ballLayout)
                }
            }
            // Resetting attached means a later detach stores an offset of 0 unless the ball is
            // shown again.
            floatingHandler.ballView = null
            floatingHandler.attached = false
        }
        // Clearing these references makes the next attach rebuild everything. Clearing closeView
        // as well drops the cached alternate layout, so it is inflated again after the next
        // rotation.
        handler.hmenuController = null
        handler.hwelfareView = null
        handler.container.removeView(handler.menuView)
        handler.menuView = null
        handler.closeView = null
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // For example, bounds of 1080 by 2340 give width < height, so portrait; a square view
        // counts as landscape. This value comes from the laid-out size, not the configuration, so
        // it can differ from the mode read at attach time.
        val orientation: Int = if (right - left < bottom - top) Configuration.ORIENTATION_PORTRAIT else Configuration.ORIENTATION_LANDSCAPE
        val handler: MenuView = menuHandler
        // No swap happens before the menu is built or while the mode is unchanged, so repeated
        // layouts in the same orientation do nothing.
        if (handler.menuView != null && orientation != handler.menuMode) {
            handler.menuMode = orientation
            val layoutId: Int =
                if (1 == orientation) R.layout.gaming_mobile_view_menu_port else R.layout.gaming_mobile_view_menu

            // The alternate layout is inflated only once. After the swap, the previous view is
            // kept in closeView, so rotating back reuses it instead of inflating again.
            if (handler.closeView == null) {
                handler.closeView = LayoutInflater.from(handler.container.context).inflate(
                    layoutId, handler.container, false
                )
            }
            // Swap the current layout with the one for the new orientation
            val oldMenuView: View? = handler.menuView
            handler.menuView = handler.closeView
            handler.closeView = oldMenuView
            handler.container.removeView(oldMenuView)
            handler.container.addView(handler.menuView, 0)
            handler.menuView?.setOnClickListener { v -> handler.onCancelClick(v) }

            // The quality view is looked up again in the new layout, and its current quality is
            // reapplied to it.
            handler.hqualityView = handler.menuView!!.findViewById(R.id.gaming_mobile_view_menu_quality)
            handler.hqualityView!!.setHandle(handler)
            handler.hqualityView!!.setQuality(handler.hqualityView!!.currentQuality)

            val menuController = handler.hmenuController
            if (menuController != null) {
                // initViews rebinds the controller's fields to the newly shown views. The switch,
                // fps and ball states below are then copied from menuState because these views
                // carry none of the previous ones.
                menuController.initViews(handler.menuView)
                if (menuController.rootView != null) {
                    menuController.netStatSwitch?.setChecked(menuController.menuState.isFullScreen)
                    menuController.netStatImageSwitch?.setIsOn(menuController.menuState.isFullScreen)
                    menuController.highFpsLayout?.visibility =
                        if (menuController.menuState.quality) View.VISIBLE else View.GONE
                    menuController.highFpsSwitch?.let { switch ->
                        switch.setChecked(menuController.menuState.hasQuality)
                        switch.setEnabled(menuController.menuState.is30fps)
                    }
                    menuController.highFpsImageSwitch?.let { switch ->
                        switch.setIsOn(menuController.menuState.hasQuality)
                        switch.setEnabled(menuController.menuState.is30fps)
                    }
                    menuController.hideBallSwitch?.setChecked(menuController.menuState.showBall)
                    menuController.hideBallImageSwitch?.setIsOn(menuController.menuState.showBall)
                    menuController.updateVisibility()
                    val status = menuController.menuState.state
                    // For status 1 the progress UI is rebuilt here. Any other status is passed to
                    // updateDownloadStatus with needStart false, so no download is started from a
                    // layout pass.
                    if (status.toInt() == 1) {
                        val downloadedSize: Long =
                            if (PatchUtil.hasEnoughSpace(menuController.space) && PatchUtil.isPatchMiniApkReady()) {
                                PatchUtil.getPatchProgress()
                            } else {
                                menuController.downloadManager.getDownloadedSize()
                            }
                        // Before the user has started, the progress bar and tip are hidden, and
                        // the button shows one of two texts depending on whether full-speed
                        // download is supported.
                        if (!EnhanceUtils.isUserStarted()) {
                            menuController.downloadProgressBar.visibility = View.GONE
                            menuController.downloadTip.visibility = View.GONE
                            if (GameConfigHolder.isFullSpeedDownloadSupported()) {
                                menuController.downloadButton.setText(R.string.gaming_download_full_speed_go_download_game)
                            } else {
                                menuController.downloadButton.setText(R.string.gaming_download_go_download_game)
                            }
                            menuController.downloadButton.setIcon(null)
                        } else {
                            // Example: 52428800 bytes of 209715200 gives 50 / 200 * 100 = 25 for
                            // both the text and the bar. With a complete download the text is
                            // capped at 99 while the bar reaches 100. With totalSize 0, 1 is used
                            // as the divisor and the caps apply.
                            val downloadProgress = Math.min((downloadedSize / 1048576.0 / ((if (menuController.totalSize <= 0L) 1L else menuController.totalSize) / 1048576.0) * 100.0).toInt(), 99)
                            val progressDescribe = StringBuilder(CGApp.getResources().getString(R.string.gaming_download_pause_text)).append(downloadProgress).append("%")
                            val progress = Math.max(0L, Math.min(100L, downloadedSize * 100L / if (menuController.totalSize > 0L) menuController.totalSize else 1L)).toInt()
                            menuController.downloadTip.text = progressDescribe.toString()
                            menuController.downloadProgressBar.progress = progress
                        }
                    } else {
                        menuController.updateDownloadStatus(status.toInt(), needStart = false, onShown = true)
                    }
                }
            }

            val welfareView = handler.hwelfareView
            if (welfareView != null) {
                // The false flag is passed because this is a rebind onto the swapped layout rather
                // than the first bind.
                welfareView.bindView(false, handler.menuView)
                if (welfareView.rootView != null) {
                    val info: UserInfoResponse? = welfareView.menuMode.userInfo
                    if (info != null) {
                        welfareView.updateUserInfo(info)
                    }
                    // Menu mode 1 shows only the operation tab and hides the multi-box and welfare
                    // panels.
                    if (welfareView.menuController.menuMode == 1) {
                        welfareView.operationView?.setSelected(true)
                        welfareView.multiBoxView?.visibility = View.GONE
                        welfareView.welfareLayout?.visibility = View.GONE
                        welfareView.rightLayout?.let {
                            welfareView.operationScrollLayout?.let { it1 ->
                                it.setChildVisible(
                                    it1
                                )
                            }
                        }
                    } else {
                        // In this mode the value 0 selects the operation tab, 1 selects the
                        // multi-box view and 2 selects the welfare layout. The selected panel also
                        // has its content refreshed.
                        welfareView.operationView?.setSelected(welfareView.menuMode.playingSeconds == 0)
                        welfareView.multiBoxView?.let { view ->
                            view.toggleVisibleState()
                            if (welfareView.menuMode.playingSeconds == 1) {
                                view.setSelected(true)
                                welfareView.refreshContent()
                            }
                        }
                        welfareView.welfareLayout?.let {
                            view ->
                            view.toggleVisibleState()
                            if (welfareView.menuMode.playingSeconds == 2) {
                                view.setSelected(true)
                                welfareView.refreshContent()
                            }
                        }
                    }
                }
            }
            // As after the first build, the menu is hidden once the layouts have been swapped.
            handler.setMenuVisible(View.GONE)
        }
    }
}
