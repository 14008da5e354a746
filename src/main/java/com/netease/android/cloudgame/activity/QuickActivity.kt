/*
 * Hosts a full-screen MiniQuickView and handles privacy consent before the view runs its pending
 * actions. onCreate chooses between two consent paths. If the ActivityInitInterceptor plugin is
 * enabled and consent is missing, it reports and starts the interceptor with a
 * ProtocolAgreeCallback. Otherwise it records consent directly. protocolService keeps that choice
 * for onResume, which holds back checkPendingActions until consent is stored. onPause hides the
 * start button.
 */
package com.netease.android.cloudgame.activity

import android.content.Intent
import android.os.Bundle
import android.widget.FrameLayout
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.mini.MiniQuickView
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.AppCore
import com.netease.ncg.hex.BaseActivity
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.LoginService
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.ProtocolAgreeCallback
import com.netease.ncg.hex.ActivityInitInterceptor
import com.netease.ncg.hex.ReporterHolder

@Deprecated("using QuickFragment instead")
class QuickActivity : BaseActivity() {
    private var quickView: MiniQuickView? = null
    /**
     * Holds the interceptor plugin only when it is enabled, else null; onResume uses it to tell
     * which consent path was taken.
     */
    private var protocolService: ActivityInitInterceptor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launcher-icon start on top of an existing task is finished at once, skipping all setup
        // below.
        if (!isTaskRoot) {
            val intent = intent
            if (Intent.ACTION_MAIN == intent.action && intent.hasCategory(Intent.CATEGORY_LAUNCHER)) {
                finish()
                return
            }
        }

        EnhanceUtils.setImmersiveMode(this)

        PluginManager.getPlugin(LoginService::class.java).bindActivity(this)

        quickView = MiniQuickView(this)
        setContentView(quickView, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        // The plugin is fetched once to test isPluginEnabled and again to be stored.
        protocolService = if (PluginManager.getPlugin(ActivityInitInterceptor::class.java).isPluginEnabled()) {
            PluginManager.getPlugin(ActivityInitInterceptor::class.java)
        } else null

        // On the interceptor path consent is not recorded here, and the dialog report goes out
        // only while consent is missing.
        if (protocolService != null) {
            if (!EnhanceUtils.isPrivacyAgreed(this)) {
                (ReporterHolder.getReporter() as ReporterImpl).reportUserV2(ReportLevel.URGENT,
                        "mini_protocol_dialog", null)
                protocolService?.onActivityInit(this, ProtocolAgreeCallback(this))
            }
        } else {
            // Without the interceptor, consent is recorded at once and AppCore is notified only
            // the first time.
            if (!EnhanceUtils.isPrivacyAgreed(this)) {
                EnhanceUtils.setPrivacyAgreed(this)
                AppCore.onPrivacyAgree()
            }
        }

        (ReporterHolder.getReporter() as ReporterImpl).reportUserV2(ReportLevel.URGENT, "mini_open_app", null)
        if (!AccountPrefUtil.getInstance().isLoggedIn()) {
            (ReporterHolder.getReporter() as ReporterImpl).reportUserV2(ReportLevel.NORMAL, "mini_login", null)
        }
    }

    override fun onPause() {
        super.onPause()
        // The start button is hidden each time the activity leaves the foreground.
        quickView?.setStartButtonVisible(false)
    }

    override fun onResume() {
        super.onResume()
        // While the interceptor is used and consent is still missing, pending actions wait; a
        // later onResume after consent is stored runs them.
        if (protocolService != null && !EnhanceUtils.isPrivacyAgreed(this)) { return }
        quickView?.checkPendingActions()
    }

}
