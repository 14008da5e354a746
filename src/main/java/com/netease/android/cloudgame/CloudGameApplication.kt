/*
 * Initializes the application differently in each of its processes. attachBaseContext runs first:
 * it publishes the application and a main-thread handler through CGApp, then registers plugin
 * classes under string keys with PluginManager. onCreate then looks those plugins up with
 * getPlugin, so registration has to stay in attachBaseContext. The optional "va" and "patch"
 * plugins are loaded by class name, and a missing class is logged and skipped. Process predicates
 * from ProcessUtils2 decide which steps run: routing and crash setup in the main process, plugin
 * wiring in the app process, and crash-agreement handling in numbered sub-processes.
 */
package com.netease.android.cloudgame

import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.WebView

import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.target.ViewTarget
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl
import com.netease.android.cloudgame.plugin.export.interfaces.PatchUtil
import com.netease.android.cloudgame.plugin.link.LinkRoutes
import com.netease.android.cloudgame.plugin.login.PluginLogin
import com.netease.android.cloudgame.utils.StorageUtil
import com.netease.androidcrashhandler.NTCrashHunterKit
import com.netease.ncg.hex.BaseApplication
import com.netease.ncg.hex.LinkPlugin
import com.netease.ncg.hex.CrashMonitor
import com.netease.ncg.hex.ProtocolPlugin
import com.netease.ncg.hex.ReporterHolder
import com.netease.ncg.hex.VirtualAppInstaller
import com.netease.ncg.hex.PayPlugin
import com.netease.ncg.hex.PermissionPlugin
import com.netease.ncg.hex.EnhanceUtils
import com.netease.ncg.hex.PushPlugin
import com.netease.ncg.hex.PluginManager
import com.netease.ncg.hex.ImagePlugin
import com.netease.ncg.hex.GamingPlugin
import com.netease.ncg.hex.AccountManager
import com.netease.ncg.hex.AccountPrefUtil
import com.netease.ncg.hex.GameConfigHolder
import com.netease.ncg.hex.XLogHelper
import com.netease.ncg.hex.ProcessUtils2
import com.netease.ncg.hex.FlerkenPlugin
import com.netease.ncg.hex.AppCore
import com.netease.ncg.hex.GiftPackApi
import com.netease.ncg.hex.AppInfo
import com.netease.ncg.hex.SpBlockHelper
import com.netease.ntunisdk.base.ApplicationHandler
import com.netease.partyminicgmktb.R

class CloudGameApplication : BaseApplication() {

    /**
     * Declared volatile so that a write from one thread is visible to readers on other threads.
     */
    @Volatile
    var lazyHelper: AppInfo? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // These globals are set before anything else in attachBaseContext, so later steps and
        // plugins can reach the application and the main looper.
        CGApp.application = this
        CGApp.mainHandler = Handler(Looper.getMainLooper())
        ReporterHolder.init(this)
        AccountPrefUtil.getInstance().load()
        XLogHelper.info("CloudGameApplication", "attach", ProcessUtils2.getProcessName())
        // This runs only in the main process on releases before Android O, and is deferred with
        // runWhenIdle so it stays off the startup path.
        if (ProcessUtils2.isMainProcess() && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            CGApp.runWhenIdle { SpBlockHelper.hackActivityThreadHandler() }
        }
        // # 注册插件
        if (ProcessUtils2.isAppProcess()) {
            // Each plugin class is registered under a string key; onCreate later fetches the
            // instances by class, for example AccountManager and PluginLogin.
            PluginManager.registerPlugin("push", PushPlugin::class.java)
            PluginManager.registerPlugin("account", AccountManager::class.java)
            PluginManager.registerPlugin("gaming", GamingPlugin::class.java)
            PluginManager.registerPlugin("image", ImagePlugin::class.java)
            PluginManager.registerPlugin("flerken", FlerkenPlugin::class.java)
            PluginManager.registerPlugin("permission", PermissionPlugin::class.java)
            PluginManager.registerPlugin("link", LinkPlugin::class.java)
            PluginManager.registerPlugin("pay", PayPlugin::class.java)
            PluginManager.registerPlugin("login", PluginLogin::class.java)
            PluginManager.registerPlugin("protocol", ProtocolPlugin::class.java)
            PluginManager.registerPlugin("gift", GiftPackApi::class.java)

            var login: PluginLogin? = PluginManager.getPlugin(PluginLogin::class.java)

            XLogHelper.debugTagged("Uni-" + "PluginLoginUni", "applicationAttachBaseContext")
            // The SDK's attach hook is forwarded here, but only in the app process.
            ApplicationHandler.handleOnApplicationAttachBaseContext(this, this)
        }
        // This lookup is by name and sits outside the app-process check, so a build without that
        // class logs the stack trace and carries on.
        try {
            PluginManager.registerPlugin("va", Class.forName("com.netease.ncg.hex.ce0"))
        } catch (e: ClassNotFoundException) {
            XLogHelper.throwableStack(e)
        }


        // # 注册补丁
        if (PatchUtil.isPatchEnabled()) {
            try {
                PluginManager.registerPlugin(
                    "patch", Class.forName("com.netease.android.cloudgame.plugin.patch.PluginPatch")
                )
            } catch (e: ClassNotFoundException) {
                XLogHelper.throwableStack(e)
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        XLogHelper.infoTagged("CloudGameApplication", "onCreate")
        if (ProcessUtils2.isMainProcess()) {
            // Crash monitoring is set up in the main process only if it is enabled.
            if (CrashMonitor.enabled) {
                CrashMonitor.instance.init(this)
            }
            // # 页面路由
            ARouter.init(this)
            LinkRoutes.register()
        }
        if (ProcessUtils2.isAppProcess()) {
            try {
                ViewTarget.setTagId(R.id.image_tag_id)
            } catch (e: IllegalArgumentException) {
                // # 必须在初始化Application中调用，否则抛出异常
            }
            // AppCore is registered as an account listener, and the true flag is passed on to
            // AccountManager.
            PluginManager.getPlugin(AccountManager::class.java).registerListener(AppCore, true)
            var login: PluginLogin? = PluginManager.getPlugin(PluginLogin::class.java)
            // The login plugin's create hook is skipped when LoginImpl.UNI_SDK equals
            // LoginImpl.M_PAY.
            if (LoginImpl.UNI_SDK != LoginImpl.M_PAY) {
                PluginManager.getPlugin(PluginLogin::class.java).onApplicationCreate(this)
            }
            // Either a local privacy check or a stored protocol agreement is enough to call
            // onPrivacyAgree.
            if (EnhanceUtils.isPrivacyAgreed(this) || AccountPrefUtil.getInstance().hasAgreedProtocol()) {
                AppCore.onPrivacyAgree()
            }
            StorageUtil.clearCache()
        }

        // In sub-processes on Android P and later, WebView is disabled, so any later WebView use
        // in that process fails instead of loading.
        if (ProcessUtils2.isSubProcess() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WebView.disableWebView()
        }

        val pkgName: String = GameConfigHolder.getApkPackage()
        PluginManager.getPlugin(VirtualAppInstaller::class.java).init(this)

        // Cached check for a process whose suffix is "p" followed by digits
        var subProcess: Boolean? = ProcessUtils2.subProcessFlag
        // The result is computed once and cached in ProcessUtils2.subProcessFlag. A suffix of "p3"
        // gives true; a suffix of "push" gives false because "ush" is not all digits.
        if (subProcess == null) {
            subProcess = ProcessUtils2.getProcessSuffix().startsWith("p") &&
                TextUtils.isDigitsOnly(ProcessUtils2.getProcessSuffix().substring(1))
            ProcessUtils2.subProcessFlag = subProcess
        }
        if (subProcess) {
            if (CrashMonitor.enabled) {
                CrashMonitor.instance.init(this)
            }
            CrashMonitor.instance.setUserId(AccountPrefUtil.getInstance().getUid())
            // agreementPassed is set before the agreement is passed, so this block runs at most
            // once per process.
            if (EnhanceUtils.isPrivacyAgreed(this) && !CrashMonitor.agreementPassed) {
                CrashMonitor.agreementPassed = true
                if (CrashMonitor.enabled) {
                    // The monitor's own handler is used when it has one; otherwise the crash kit
                    // is told directly.
                    if (CrashMonitor.instance.useCustomHandler()) {
                        CrashMonitor.instance.passUserAgreement(this)
                    } else {
                        // Any Throwable from the crash kit is swallowed, so onCreate still
                        // completes.
                        try {
                            NTCrashHunterKit.sharedKit().throughUserAgreement()
                        } catch (e: Throwable) {
                        }
                    }
                }
                // This logs whether monitoring was enabled, even if the agreement step was
                // skipped.
                XLogHelper.info("CrashMonitor", "throughUserAgreementSync", CrashMonitor.enabled)
            }
        }
    }
}
