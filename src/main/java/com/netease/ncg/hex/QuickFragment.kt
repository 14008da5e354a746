/*
 * Hosts the mini quick view and ties it to the host's lifecycle. onCreateView builds the view
 * once, settles privacy consent, either through the ActivityInitInterceptor plugin or by agreeing
 * right away, and registers the view's lifecycle callbacks. onDestroy unregisters them. onResume
 * sends the open and login reports once consent exists and switches a portrait activity to sensor
 * landscape.
 */
package com.netease.ncg.hex

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.mini.MiniQuickView
import com.netease.android.cloudgame.mini.R

class QuickFragment : BaseMiniFragment() {

    private var quickView: MiniQuickView? = null

    /**
     * Null when the interceptor plugin is disabled; onResume reads this to decide whether to wait
     * for consent.
     */
    private var presenter: ActivityInitInterceptor? = null

    override fun onViewDestroyed() {
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        XLogHelper.verbose("QuickFragment", "onCreateView")
        // Reusing the view keeps the setup below to once per view, so the callbacks are not
        // registered twice.
        if (quickView != null) {
            return quickView
        }

        quickView = MiniQuickView(inflater.context)

        presenter = if(PluginManager.getPlugin(ActivityInitInterceptor::class.java).isPluginEnabled()) {
            PluginManager.getPlugin(ActivityInitInterceptor::class.java)
        } else {
            null
        }
        if(null != presenter){
            if(!EnhanceUtils.isPrivacyAgreed(host)) {
                // Consent is left to the plugin, so the open reports in onResume wait until
                // privacy is agreed.
                presenter?.onActivityInit(host, PayLoginHandler(this))
            }
        }else if(!EnhanceUtils.isPrivacyAgreed(host)) {
            // 不弹出隐私协议弹窗，默认用户同意
            EnhanceUtils.setPrivacyAgreed(host)
            AppCore.onPrivacyAgree()
        }

        // The same object is registered for both fragment and activity callbacks; onDestroy
        // removes both.
        val fragmentLife = quickView?.getFragmentLife()!!
        host.supportFragmentManager.registerFragmentLifecycleCallbacks(fragmentLife, false)
        CGApp.getApplication().registerActivityLifecycleCallbacks(fragmentLife)

        quickView?.viewHolder?.bg?.let {
            // Pads use the view's own background resource; other devices use mini_bg.
            val res = if (quickView?.isPad == true) quickView?.padBgResId else R.drawable.mini_bg
            ImageLoaderHolder.getImpl().loadInto(it.context, it, res!!)
        }
        return quickView
    }

    /**
     * Runs on every qualifying onResume, so each resume sends the open report again, and the login
     * report too while logged out.
     */
    fun reportOpenAndLogin() {
        ActivityTracker.getInstance().onActivityCreated(host, null)
        quickView?.checkPendingActions()
        ReporterHolder.getReporter().reportUserV2(ReportLevel.URGENT, "mini_open_app")
        if (!AccountPrefUtil.getInstance().isLoggedIn()) {
            ReporterHolder.getReporter().reportUserV2(ReportLevel.NORMAL, "mini_login")
        }
    }


    override fun onDestroy() {
        XLogHelper.verbose("QuickFragment", "onDestroy")
        quickView?.getFragmentLife()?.let {
            host.supportFragmentManager.unregisterFragmentLifecycleCallbacks(it)
            CGApp.getApplication().unregisterActivityLifecycleCallbacks(it)
        }
        // Dropping the view makes the next onCreateView build and register a new one.
        quickView = null
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        XLogHelper.verbose("QuickFragment", "onPause")
        super.onPause()
        quickView?.setStartButtonVisible(false)
    }

    override fun onResume() {
        XLogHelper.verbose("QuickFragment", "onResume")
        super.onResume()

        if(null == presenter || EnhanceUtils.isPrivacyAgreed(host)){
            reportOpenAndLogin()
        }

        // Without an attached activity, the orientation step is skipped.
        val activity = activity ?: return
        if (activity.resources.configuration.orientation ==
                Configuration.ORIENTATION_PORTRAIT && "portrait" != "sensorLandscape") {
            activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        }
    }
}
