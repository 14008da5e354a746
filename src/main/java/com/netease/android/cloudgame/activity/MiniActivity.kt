/*
 * Shows the splash layout, listens to the default game launcher's status and turns some launch
 * failures into error toasts. onCreate sets up screen, privacy consent, the launcher listener, the
 * login plugin binding and the open-app reports, in that order. The listener registered there is
 * removed in onDestroy. Orientation changes show the cover view or hand it to CoverRunnable.
 * userCenter and vip forward to the login and pay plugins.
 */
package com.netease.android.cloudgame.activity

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.core.launcher.GameLauncher
import com.netease.android.cloudgame.libapp.R
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.AppCore
import com.netease.ncg.hex.BaseActivity
import com.netease.ncg.hex.DismissCallback
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.PayService
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.XLogHelper

@Deprecated("using MiniFragment instead")
class MiniActivity : BaseActivity(), GameLauncher.StatusListener {

    /**
     * Assigned in onCreate after the layout is set; it stays null if onCreate returned early,
     * which onConfigurationChanged checks for.
     */
    private var coverView: View? = null

    /**
     * Dismiss callback chosen by kind: 1 logs a pay cancel, and every other value, including the
     * default 0, does nothing.
     */
    class PayCallback(val kind: Int = 0) : DismissCallback {

        companion object {
            /**
             * Shared instances, so each vip click reuses the same two callbacks.
             */
            val noOpCallback = PayCallback()
            val cancelCallback = PayCallback(1)
        }

        override fun call() {
            if (kind == 1) {
                XLogHelper.infoTagged("SplashActivity", "pay cancel")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launcher-icon start landing on top of an existing task finishes this copy at once; the
        // early return skips all setup below.
        if (!isTaskRoot) {
            val intent = intent
            if (Intent.ACTION_MAIN == intent.action && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                finish()
                return
            }
        }

        EnhanceUtils.setImmersiveMode(this)

        // AppCore.onPrivacyAgree runs only when the stored flag was still false, so later creates
        // skip it.
        if (!EnhanceUtils.isPrivacyAgreed(this)) {
            EnhanceUtils.setPrivacyAgreed(this)
            AppCore.onPrivacyAgree()
        }

        setContentView(R.layout.splash_activity)
        coverView = findViewById(R.id.app_cover)
        (GameLauncher.instance as GameLauncher.DefaultLauncher).listeners.add(this)
        // The launcher registration just above is paired with the removal in onDestroy.
        PluginManager.getPlugin(LoginService::class.java).bindActivity(this)

        (ReporterHolder.getReporter() as ReporterImpl).reportUserV2(ReportLevel.URGENT, "mini_open_app", null)
        // The open-app report is sent on every create; the login report only when no account is
        // stored as logged in.
        if (!AccountPrefUtil.getInstance().isLoggedIn()) {
            (ReporterHolder.getReporter() as ReporterImpl).reportUserV2(ReportLevel.NORMAL, "mini_login", null)
        }
    }

    /**
     * Unregistering before super.onDestroy stops the launcher from calling back into this finished
     * activity.
     */
    override fun onDestroy() {
        (GameLauncher.instance as GameLauncher.DefaultLauncher).listeners.remove(this)
        super.onDestroy()
    }

    override fun onStatusChanged(
        status: GameLauncher.LauncherStatus?,
        id: Int,
        info: GameLauncher.LaunchResult?
    ) {
        XLogHelper.infoTagged("SplashActivity", "onGameLauncherStatus $status")
        // A toast appears only for FAIL with a result whose own status is not QUEUING, whose code
        // is not 1208 and whose message is non-empty; any one of these skips it.
        if (status == GameLauncher.LauncherStatus.FAIL && info != null) {
            if (info.status != GameLauncher.LauncherStatus.QUEUING
                && info.code != 1208
                && !TextUtils.isEmpty(info.message)) {
                EnhanceUtils.showErrorToastText(info.message!!)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // Null when onCreate finished early, in which case there is no cover to adjust.
        val cover = coverView ?: return
        // Portrait makes the cover visible at once; any other orientation posts CoverRunnable to
        // the view's queue, so it runs after this callback returns.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            cover.visibility = View.VISIBLE
        } else {
            cover.post(CoverRunnable(cover))
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    fun userCenter(@Suppress("UNUSED_PARAMETER") view: View) {
        PluginManager.getPlugin(LoginService::class.java).openUserCenter()
    }

    fun vip(@Suppress("UNUSED_PARAMETER") view: View) {
        // The pay plugin gets the no-op callback and the cancel callback; only the second one
        // logs.
        EnhanceUtils.unusedBridge(
            PluginManager.getPlugin(PayService::class.java),
            this, null,
            PayCallback.noOpCallback, PayCallback.cancelCallback, null
        )
    }
}
