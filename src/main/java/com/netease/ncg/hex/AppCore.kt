/*
 * Singleton that reacts to account login and logout, database open and close, network changes and
 * the user's privacy consent, and ties per-user storage, the shared HTTP client, push, reporting
 * and crash monitoring to those events. Its init block runs once, on first access, and registers
 * it for database and crash-parameter callbacks. onPrivacyAgree runs the one-time main-process
 * setup and picks guest or logged-in HTTP state from the stored user id. onAccountLogin and
 * onAccountLogout then swap the shared SimpleHttp instance's headers and token, open or close the
 * cache database, and start or stop push and reporting, each undoing what the other sets.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.utils.StorageUtil
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.config.CustomizeSettings
import com.netease.android.cloudgame.db.AbstractDataBase
import com.netease.android.cloudgame.db.CacheDataBase
import com.netease.android.cloudgame.enhance.analysis.ReportLevel
import com.netease.android.cloudgame.enhance.analysis.ReporterImpl
import com.netease.android.cloudgame.gaming.core.CGRtcConfig
import com.netease.android.cloudgame.lifecycle.LifecycleEvent
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl
import com.netease.android.cloudgame.plugin.login.PluginLogin
import com.netease.android.cloudgame.utils.formatLongTime
import com.netease.android.cloudgame.utils.nullToEmpty
import org.webrtcncg.NetworkMonitor
import java.io.File

/** APP核心逻辑 */
object AppCore : AccountListener, DataBaseListener, CrashParamsProvider, NetworkListener2 {
    private const val TAG = "AppCore"
    /**
     * Guards onPrivacyAgree so its setup runs at most once per process; it is set before the
     * main-process check, so repeated calls in another process also return early.
     */
    private var privacyAgreed = false

    /**
     * Runs on first access to the object, so registration happens before any of its callbacks,
     * including onAccountLogin opening the cache database.
     */
    init {
        // 基本功能初始化
        DataBaseManager.addListener(this)
        CrashMonitor.addListener(this)
        SimpleHttp.instance.globalHandler = AppHttpHandler()
    }

    /**
     * Prepares per-user state for userId: creates its files and database directories, tags crashes
     * with it, loads login headers, auth info and an optional token into the HTTP client, opens
     * the cache database, starts push and reporting, and, if not yet initialized, loads the cached
     * RTC config. An empty or null id throws AssertionError before anything is created.
     */
    override fun onAccountLogin(userId: String) {
        XLogHelper.i(TAG, "accountLogin $userId, open CacheDataBase")
        // 创建用户数据目录
        if (TextUtils.isEmpty(userId)) {
            throw AssertionError("UserId is null or empty!")
        }
        // Per-user folder under internal storage, e.g. userId 123 gives <filesDir>/123/; mkdirs
        // also creates missing parents, and its false result is ignored.
        val dataDir = File(CGApp.getApplicationContext().filesDir.absolutePath + "/" + userId + "/")
        if (!dataDir.exists()) {
            dataDir.mkdirs()
        }
        if (TextUtils.isEmpty(userId)) {
            throw AssertionError("UserId is null or empty!")
        }
        // The database path for userId is created as a directory here, ahead of the
        // CacheDataBase.open call below.
        val dbDir = File(CGApp.getApplicationContext().getDatabasePath(userId).absolutePath)
        if (!dbDir.exists()) {
            dbDir.mkdirs()
        }
        // The returned path is only logged here.
        val externalDir = StorageUtil.getExternalDir(userId, true)
        XLogHelper.i(TAG, "dataDir:$dataDir, dbDir:$dbDir, externalDir:$externalDir")
        CrashMonitor.setUserId(userId)
        // The token is fetched only when the login plugin enables it; otherwise null is assigned
        // below, clearing any token left on the client.
        val token = if (PluginManager.getPlugin(LoginService::class.java).isAccountTokenEnabled()) {
            CGService.getAccountToken()
        } else {
            null
        }
        SimpleHttp.instance.run {
            val loginHeaders = AccountPrefUtil.getInstance().getLoginHeaders()
            val authInfo = AccountPrefUtil.getInstance().getAuthInfo()
            // The client's current authInfo is kept when nothing is stored, whereas headers and
            // token are always overwritten.
            if (authInfo != null) {
                this.authInfo = authInfo
            }
            headers = loginHeaders
            accountToken = token
        }
        // 打开CacheDataBase
        CacheDataBase.open(CGApp.getApplicationContext(), userId)
        PluginManager.getService("push", PushClient::class.java).start()
        // 启动上报服务
        (ReporterHolder.defaultReporter as ReporterImpl).start()
        // 加载本地RTC配置
        if (!CGRtcConfig.isInitialized()) {
            // Cached RTC config JSON under key val in the VideoSinkAdapter preferences, opened in
            // private mode; null when nothing was ever saved.
            val json = ReporterHolder.getContext().getSharedPreferences("VideoSinkAdapter", 0).getString("val", null)
            // Parses only when no config data is held yet. Gson returns null for a null string, so
            // with nothing cached rtcConfigData stays null and applyBlacklist(false) still runs.
            if (CGRtcConfig.rtcConfigData == null) {
                try {
                    CGRtcConfig.rtcConfigData = Gson().fromJson(json, CGRtcConfig.CGRtcConfigData::class.java)
                    CGRtcConfig.applyBlacklist(false)
                } catch (e: JsonParseException) {
                    XLogHelper.e("CGRtcConfig", e)
                }
            }
            // With nothing cached (null or empty) the blacklist is fetched from the network; any
            // cached string, even one that failed to parse, skips this request.
            if (TextUtils.isEmpty(json)) {
                CGRtcConfig.requestBlacklist()
            }
        }
    }

    /**
     * Reverts the client to guest headers with no token, stops push, wipes all account
     * preferences, stops reporting and closes the cache database.
     */
    override fun onAccountLogout() {
        XLogHelper.i(TAG, "accountLogout")
        SimpleHttp.instance.run {
            headers = AccountPrefUtil.getInstance().getGuestHeaders()
            accountToken = null
        }
        PluginManager.getService("push", PushClient::class.java).stop()
        // commit writes synchronously, so the login headers and auth info that onAccountLogin
        // reads are gone before the next login.
        AccountPrefUtil.getInstance().preferences.edit().clear().commit()
        (ReporterHolder.defaultReporter as ReporterImpl).stop()
        CacheDataBase.close()
    }

    /**
     * Builds crash parameters for CrashMonitor, which this object registers with in init. A new
     * map is filled on each call, so the values reflect the moment of the call. The launch time is
     * written with a numeric zone offset such as +0800, and a missing user id becomes an empty
     * string.
     */
    override fun getReportParams(): Map<String, Any> {
        val params = HashMap<String, Any>()
        // Each let block just evaluates its lambda; the receiver is not used.
        params["REVISION"] = let { // 修订号
            CGApp.appInfo.revision
        }
        params["LAUNCH_TIME"] = let { // 启动时间
            formatLongTime(CGApp.launchTime, "yyyy-MM-dd'T'HH:mm:ssZ")
        }
        params["USER_ID"] = let { // 用户id
            AccountPrefUtil.getInstance().getUserId().nullToEmpty()
        }
        params["IS_LOGIN"] = let { // 是否登录
            AccountPrefUtil.getInstance().isLogin()
        }
        return params
    }

    /**
     * The cast throws ClassCastException for any other AbstractDataBase subclass, so only
     * CacheDataBase is expected here.
     */
    override fun onDatabaseOpened(dataBase: AbstractDataBase) {
        dataBase as CacheDataBase
        XLogHelper.i(TAG, "dataBase cache open")
    }

    override fun onDatabaseClosed(dataBase: AbstractDataBase) {
        dataBase as CacheDataBase
        XLogHelper.i(TAG, "dataBase cache closed")
    }

    override fun onTablesChanged(dataBase: AbstractDataBase, tableNames: Set<String>) {
    }

    override fun onAppReady() {
    }

    override fun onNetworkConnected() {
        // The info may be null, so each field then logs as the text null.
        val netInfo = NetworkHelper.getActiveNetworkInfo2()
        XLogHelper.i(TAG, "onNetworkConnected, type:${netInfo?.typeName}, subType:${netInfo?.subtypeName}, " +
                " connected:${netInfo?.isConnected}"
        )
    }

    override fun onNetworkDisconnected() {
        XLogHelper.i(TAG, "onNetworkDisconnected")
    }

    override fun onNetworkChanged() {
        val netInfo = NetworkHelper.getActiveNetworkInfo2()
        XLogHelper.i(TAG, "onNetworkChanged, type:${netInfo?.typeName}, subType:${netInfo?.subtypeName}, " +
                " connected:${netInfo?.isConnected}")
    }

    /**
     * Receives activity_lifecycle events only after onPrivacyAgree registers this object on the
     * event bus.
     */
    @EventSubscriber("activity_lifecycle")
    fun on(event: LifecycleEvent) {
        XLogHelper.i(TAG, "event $event")
    }

    /**
     * Startup that must follow privacy consent. In the main process only, it registers lifecycle
     * trackers and the event bus, and starts network and crash monitoring. It also schedules the
     * SDK init and starts network quality monitoring. It restores guest or logged-in state, syncs
     * customize settings, starts the virtual app installer and reports an urgent app-open event.
     */
    fun onPrivacyAgree() {
        XLogHelper.i(TAG, "onPrivacyAgree")
        if (privacyAgreed) {
            return
        }
        privacyAgreed = true
        // Non-main processes stop here with the flag already set, so they never run the setup
        // below.
        if (!ProcessUtils2.isMainProcess()) {
            return
        }
        // 注册Activity生命周期回调
        CGApp.getApplicationContext().registerActivityLifecycleCallbacks(ForegroundLifecycleMonitor)
        CGApp.getApplicationContext().registerActivityLifecycleCallbacks(ActivityTracker)
        EventBusHolder.eventBus.register(this)

        // 启动网络监听
        NetworkHelper.init()
        NetworkHelper.addListener(this)

        // 启用CrashKit
        if (PluginManager.getPlugin(LoginService::class.java).getLoginImpl() != LoginImpl.UNI_SDK
            || !CrashMonitor.initialized
        ) {
            // Reached when the login implementation is not UNI_SDK or CrashMonitor is not yet
            // initialized; UNI_SDK with an initialized monitor skips the whole block.
            val application = CGApp.getApplicationContext()
            CrashMonitor.init(application)
            // agreementTaskStarted makes sure CrashAgreementTask is queued at most once, even if
            // this block is reached again.
            if (ContextUtils.isCrashUploadAllowed(application) && !CrashMonitor.agreementTaskStarted) {
                CrashMonitor.agreementTaskStarted = true
                ThreadPool.execute("NTCrash-throughUserAgreement", CrashAgreementTask(application), null)
            }
        }

        // Init flerken plugin
        PluginManager.getPlugin(FlerkenPlugin::class.java).run {
            XLogHelper.d(tag, "init")
            // SDK init is handed to runWhenIdle instead of running inline here.
            CGApp.runWhenIdle(SdkInitTask(this))
        }

        PluginManager.getPlugin(PluginLogin::class.java)
        if (LoginImpl.UNI_SDK === LoginImpl.M_PAY) {
            val pluginLogin = PluginManager.getPlugin(
                PluginLogin::class.java
            )
            pluginLogin.onApplicationCreate(CGApp.getApplicationContext())
        }

        //初始化网络质量监测器
        NetworkMonitor.getInstance().startMonitoring(CGApp.getApplicationContext(), "")
        // The stored id decides the state: none means guest headers, no token and cleared user
        // info; a stored id refreshes the account instead.
        val userId = AccountPrefUtil.getInstance().getUserId()
        CrashMonitor.setUserId(userId)
        if (TextUtils.isEmpty(userId)) {
            SimpleHttp.instance.run {
                headers = AccountPrefUtil.getInstance().getGuestHeaders()
                accountToken = null
            }
            PluginManager.getPlugin(
                AccountManager::class.java
            ).clearUserInfo()
        } else {

            // 如果已登录则获取用户信息
            PluginManager.getPlugin(
                AccountManager::class.java
            ).refresh()
        }

        // 拉取定制设置
        val groupMap = CustomizeSettings.groupKeys
        // Requests settings for every key in CustomizeSettings.groupKeys, sent as a list of keys.
        // GroupMapSyncCallback gets the same map to apply the response, and failures go to the
        // shared SyncGroupMapFailCallback.
        SimpleHttp.instance.send(
            GroupSettingsSyncRequest(CGService.buildUrl("/api/v1/group-customize-settings")).apply {
                params["groups"] = groupMap.map { it.key }
                responseHandler = GroupMapSyncCallback(groupMap, null)
                errorCallback = SyncGroupMapFailCallback.INSTANCE
            }
        )

        PluginManager.getPlugin(VirtualAppInstaller::class.java).start()
        XLogHelper.i("VAUtil", "merge_url: https://download.example/release_cloudgame_cps_20240320.apk")

        (ReporterHolder.getReporter() as ReporterImpl)
            .reportEvent(
                ReportLevel.URGENT,
                "mini_open_app",
                null
            )
    }
}
