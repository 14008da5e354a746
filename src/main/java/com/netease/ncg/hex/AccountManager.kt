/*
 * Manages the account plugin. init builds the key-value store, database listener, log-tag client
 * and user session, registers them as services, and subscribes this object to database, network
 * and push events. When the database named "cache" opens, the cached UID decides whether the
 * account counts as initialized, and a batch of independent server requests for settings, config
 * and push messages goes out. Login and logout reach the single primary listener first and then a
 * snapshot of the listener list, so listeners may register or unregister during a callback. Push
 * messages are dispatched by runtime type to update cached values, log out or refetch settings.
 */
package com.netease.ncg.hex

import android.net.Uri
import android.text.TextUtils
import com.netease.android.cloud.push.data.DataTicket
import com.netease.android.cloud.push.data.ResponseAuth
import com.netease.android.cloud.push.data.ResponseCancellationByOtherEndpoint
import com.netease.android.cloud.push.data.ResponseError
import com.netease.android.cloud.push.data.ResponseMessage
import com.netease.android.cloud.push.data.ResponsePaymentStatus
import com.netease.android.cloud.push.data.ResponsePrivateChatSwitch
import com.netease.android.cloud.push.data.ResponseUserConfigUpdate
import com.netease.android.cloud.push.data.ResponseUserLevel
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.db.AbstractDataBase
import com.netease.android.cloudgame.db.AccountKey
import com.netease.android.cloudgame.db.CacheDataBase
import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.account.R
import com.netease.android.cloudgame.plugin.account.http.PushNotifyResponse
import com.netease.android.cloudgame.plugin.export.data.ResponseLiveSetting
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse
import com.netease.android.cloudgame.utils.getStringById
import java.util.HashSet
import java.util.LinkedList

/**
 * 账号管理
 */
class AccountManager : Plugin(), UserInfoManager, NetworkListener2, PushListener, DataBaseListener {

    /**
     * These stay null until init runs, and every reader goes through ?., so calls made before init
     * return null or the caller's default instead of throwing.
     */
    private var keyValueStore: KeyValueStore? = null
    private var databaseListener: DatabaseOpenListener? = null
    private var httpClient: AccountLogTag? = null
    private var session: UserSession? = null

    private val logTag = "PluginAccount"

    //首选listener
    private var primaryCallback: AccountListener? = null
    /**
     * Guarded by synchronizing on the list itself and only iterated through copyCallbacks
     * snapshots.
     */
    private val callbacks = LinkedList<AccountListener>()
    /**
     * Set to true by initAccount only when a UID is cached, and reset by clearUserInfo so the next
     * initAccount call runs again.
     */
    @Volatile
    private var initialized = false
    /**
     * Makes the listener-list login broadcast fire once per session. registerListener uses it to
     * replay login to late listeners, and onNetworkChanged uses it to decide whether to forward.
     */
    @Volatile
    private var loggedIn = false

    /**
     * Created lazily by UserInfoCallback and reused. It is removed from the main handler before
     * each reschedule and on logout, so these paths leave at most one pending post.
     */
    private var refreshTask: Runnable? = null

    /**
     * Each of these is sent as name=true on the user_single_config request in fetchServerSettings.
     */
    private val blockedKeys = setOf<AccountKey>(
            AccountKey.room_chat_black_phone,
            AccountKey.room_private_chat_black_phone,
            AccountKey.room_black_phone,
            AccountKey.group_chat_black_phone
    )

    /**
     * 服务初始化
     */
    override fun init() {
        // The objects must exist before the registerService calls below, which dereference them
        // with !!.
        keyValueStore = KeyValueStore()
        databaseListener = DatabaseOpenListener()
        httpClient = AccountLogTag()
        session = UserSession()

        // client
        registerService(AccountLogTag::class.java, this.httpClient!!)
        registerService(KeyValueStore::class.java, this.keyValueStore!!)
        registerService(DatabaseOpenListener::class.java, this.databaseListener!!)
        registerService(LifecycleCallback::class.java, DefaultConfigProvider())

        //user session
        registerService(UserInfoModelProvider::class.java, this.session!!)
        registerService(UserSession::class.java, this.session!!)

        DataBaseManager.addListener(keyValueStore!!)
        DataBaseManager.addListener(databaseListener!!)
        DataBaseManager.addListener(this)

        NetworkHelper.addListener(this)
        PluginManager.getService("push", PushClient::class.java).registerListener(this)
    }

    /**
     * DataBaseListener 数据库
     */
    override fun onDatabaseOpened(database: AbstractDataBase) {
        // The unchecked cast throws ClassCastException if any other AbstractDataBase subtype is
        // delivered.
        val cacheDataBase = database as CacheDataBase
        XLogHelper.i(logTag, "onDataBaseOpen ${cacheDataBase.name}")
        // Only the "cache" database starts account init and the settings fetch. Other databases
        // are only logged.
        if (cacheDataBase.name == "cache") {
            this.initAccount()
            fetchServerSettings()
        }
    }

    override fun onDatabaseClosed(database: AbstractDataBase) {

    }

    override fun onTablesChanged(database: AbstractDataBase, tables: Set<String>) {

    }

    /******************************** UserInfoManager *****************************/

    override fun onAccountStart() {

    }

    /**
     * Does nothing once initialized is true. If no UID is cached, the flag stays false, so a later
     * call checks again.
     */
    fun initAccount() {
        if (initialized) { // 已经初始化过
            return
        }
        // 检查是否为登陆状态
        initialized = isAutoLogin()

        XLogHelper.i(logTag, "account initialized, $initialized")
        if (initialized) {
            for (accountListener in copyCallbacks()) {
                accountListener.onAccountInitialized()
            }
        }
    }

    /**
     * 获取缓存中的uid
     */
    override fun getCurrentUserId(): String? {
        // Returns null before init or when no UID is stored.
        return keyValueStore?.getCachedValue("UID")
    }

    override fun isLoggedIn(): Boolean {
        // Goes through the registered UserInfoManager service and reads the DEBUG key as a
        // boolean, giving false when it is absent.
        return PluginManager.get(UserInfoManager::class.java).checkAccountState(AccountKey.DEBUG, false)
    }

    override fun isGuest(): Boolean {
        // Reads the IS_VIP key the same way, giving false when it is absent.
        return PluginManager.get(UserInfoManager::class.java).checkAccountState(AccountKey.IS_VIP, false)
    }

    /**
     * 是否自动登陆
     */
    override fun isAutoLogin(): Boolean {
        // A null UID and an empty UID both give false.
        return !TextUtils.isEmpty(getCurrentUserId())
    }

    override fun getAccountToken(key: AccountKey): String? {
        return keyValueStore?.getCachedValue(key.name)
    }

    override fun getCoinBalance(): Long? {
        // Parses the cached CREATE_TIME value. The result is null when the value is missing or not
        // a valid Long.
        return keyValueStore?.getCachedValue("CREATE_TIME")?.toLongOrNull()
    }

    override fun getRemainingTime(): Long? {
        return keyValueStore?.getCachedValue("DAILY_AWARD_FREE_TIME")?.toLongOrNull()

    }

    /**
     * 添加属性，key
     */
    override fun setAccountVisible(key: AccountKey, visible: Boolean) {
        // Stored as "true" or "false" so that checkAccountState can parse it back.
        setAccountString(key, visible.toString())
    }

    /**
     * 添加属性，key
     */
    override fun setAccountStatus(key: AccountKey, status: Int) {
        // Stored as a decimal string, which getAccountValue parses back with toInt.
        setAccountString(key, status.toString())
    }

    override fun setAccountString(key: AccountKey, st: String) {
        keyValueStore?.putValue(key.name, st, false)
    }

    /**
     * 检查帐号状态
     */
    override fun checkAccountState(key: AccountKey, defVal: Boolean): Boolean {
        // String.toBoolean never throws. Any stored text other than a case-insensitive "true"
        // gives false, not defVal: for example, "1" gives false. defVal only applies when nothing
        // is stored.
        val bool = keyValueStore?.getCachedValue(key.name)

        var state: Boolean = defVal
        if (bool != null) {
            try {
                state = bool.toBoolean()
            } catch (e: Exception) {
                XLogHelper.errorStack(logTag, e)
            }
        }

        return state
    }

    override fun getAccountValue(key: AccountKey, defVal: Int): Int {
        // toInt throws NumberFormatException on text such as "abc". The exception is caught and
        // logged, and defVal is returned; "42" gives 42.
        val intVal = keyValueStore?.getCachedValue(key.name)

        var status: Int = defVal
        if (intVal != null) {
            try {
                status = intVal.toInt()
            } catch (e: Exception) {
                XLogHelper.errorStack(logTag, e)
            }
        }

        return status
    }

    /**
     * 登陆成功
     */
    override fun onAccountLogin() {
        // An empty uid means nothing happens. The uid is captured before
        // ConfigHolder.instance.clear() runs.
        val userId = ConfigHolder.instance.uid
        XLogHelper.i(logTag, "doLogin " + userId)
        if (!TextUtils.isEmpty(userId)) {
            ConfigHolder.instance.clear()
            // The primary listener is called on every login. The list below is called only on the
            // first login since the last logout.
            val handler = primaryCallback
            if (handler != null) {
                handler.onAccountLogin(userId)
            }
            if (!loggedIn) {
                XLogHelper.i(logTag, "account login")
                loggedIn = true

                for (accountListener in copyCallbacks()) {
                    accountListener.onAccountLogin(userId)
                }
            }
        }
    }

    override fun onAccountStop() {

    }

    /**
     * A primary listener replaces the previous one and gets no replay. Other listeners are added
     * once: duplicates are ignored.
     */
    override fun registerListener(accountCallback: AccountListener, isPrimary: Boolean) {
        if (isPrimary) {
            this.primaryCallback = accountCallback
        } else {
            //防止主线程与当前任务的线程并发
            synchronized(callbacks) {
                if (!callbacks.contains(accountCallback)) {
                    callbacks.add(accountCallback)
                }
                if (loggedIn) {
                    // A listener registered after login gets onAccountLogin posted to the main
                    // thread. The uid is read when the post runs, not when the listener registers.
                    CGApp.mainHandler.post(object : Runnable {
                        override fun run() {
                            XLogHelper.i(logTag, "supply accountLogin for $accountCallback")
                            accountCallback.onAccountLogin(ConfigHolder.instance.uid)
                        }

                    })
                }
            }
        }
    }

    override fun unregisterListener(accountCallback: AccountListener) {
        synchronized(callbacks) {
            callbacks.remove(accountCallback)
        }
    }

    /**
     * Re-reads the stored login: a signed-in account is announced to the listeners and its user
     * info fetched; a guest changes nothing.
     */
    override fun refresh() {
        // Reloads ConfigHolder first, so the uid check and onAccountLogin see the stored values.
        ConfigHolder.instance.refresh()
        if (ConfigHolder.instance.uid.isEmpty()) {
            return
        }
        onAccountLogin()
        fetchUserInfo(null, null)
    }

    /** Asks for the SMS code of the phone number given as appKey (the bind dialog's call). */
    override fun requestToken(appKey: String, appSecret: String?, callback: SimpleHttp.SuccessCallback<String>) {
        // Adapts the caller's SuccessCallback. appSecret becomes getVerifyCode's extra argument,
        // and failures are not forwarded to callback.
        getVerifyCode(appKey, appSecret, object : SimpleHttp.ResponseCallback<String> {
            override fun onResponse(t: String) = callback.onSuccess(t)
        })
    }

    /**
     * Notifies the primary listener, logs the session out, notifies the list, then clears both
     * flags so initAccount can run again. Any pending refresh is cancelled.
     */
    override fun clearUserInfo() {
        XLogHelper.i(logTag, "doLogout")

        if (primaryCallback != null) {
            primaryCallback!!.onAccountLogout()
        }

        XLogHelper.i(logTag, "account logout")
        session?.logout()

        for (accountListener in copyCallbacks()) {
            accountListener.onAccountLogout()
        }
        loggedIn = false
        initialized = false

        ConfigHolder.instance.clear()
        // Only the pending post is removed. The RefreshTask object is kept for reuse.
        if (refreshTask != null) {
            CGApp.mainHandler.removeCallbacks(refreshTask!!)
        }
    }

    /**
     * 获取 AccountListener 集合
     */
    fun copyCallbacks(): List<AccountListener> {
        // The copy is taken under the lock, so callbacks run without the lock held. Listeners that
        // change the list during iteration cannot cause ConcurrentModificationException.
        synchronized(callbacks) {
            return ArrayList<AccountListener>(callbacks)
        }
    }

    /**
     * 从服务拉取用户信息 UserInfoResponse
     */
    override fun fetchUserInfo(
        callback: SimpleHttp.ResponseCallback<UserInfoResponse>?,
        errorCallback: SimpleHttp.Fail?
    ) {
        // Sends GET /api/v2/users/@me. Results go through UserInfoCallback, which holds both
        // caller callbacks. Failures go to UserInfoErrorCallback with the caller's errorCallback.
        val httpClient = PluginManager.getService("account", AccountLogTag::class.java)

        SimpleHttp.client.execute(
            UserInfoRequest(CGService.buildUrl("/api/v2/users/@me")).also {
                it.resultWrapper = UserInfoResponseCallback<UserInfoResponse>(UserInfoCallback(this, errorCallback, callback))
                it.errorListener = UserInfoErrorCallback(httpClient, errorCallback)
            }
        )
    }

    /**
     * 获取到的用户信息写入缓存
     */
    class UserInfoCallback(
            private val manager: AccountManager,
            private val errorCallback: SimpleHttp.Fail?,
            private val successCallback: SimpleHttp.ResponseCallback<UserInfoResponse>?) : SimpleHttp.ResponseCallback<UserInfoResponse> {
        override fun onResponse(response: UserInfoResponse) {
            // If the token is gone by the time the response arrives, the caller gets
            // deliverFail(-1, …) and nothing is cached or scheduled.
            if (!ConfigHolder.instance.hasToken()) {
                //在拿到回调信息时，已经logout，token为null
                XLogHelper.e(manager.logTag,
                        "lost token, ${response.userId}")
                errorCallback?.deliverFail(-1, getStringById(R.string.common_login_token_invalid))
                return
            }

            // The pending refresh is cancelled before rescheduling, so a new response replaces an
            // older schedule.
            if (manager.refreshTask != null) {
                CGApp.mainHandler.removeCallbacks(manager.refreshTask!!)
            }
            // The delay is the smaller of the positive vip and free times, capped at 3600 seconds.
            // For example, vip 7200 and free 1800 give a delay of 1,800,000 ms. Vip 0 and free
            // 5000 give 3600 seconds, or 3,600,000 ms. If both times are ≤ 0, nothing is
            // scheduled.
            if (response.mobileVipTime > 0 || response.mobileFreeTime > 0) {
                //间隔多久刷新
                if (manager.refreshTask == null) {
                    manager.refreshTask = RefreshTask(manager)
                }
                var initial = response.mobileVipTime
                if (response.mobileFreeTime > 0
                        && (initial <= 0 || response.mobileFreeTime < initial)) {
                    initial = response.mobileFreeTime
                }
                //秒转毫秒，最多一小时
                CGApp.mainHandler.postDelayed(manager.refreshTask!!, (initial.coerceAtMost(3600)) * 1000)
            }
            XLogHelper.i(manager.logTag, "account initialized ${manager.isAutoLogin()}, getUserInfo success, ${response.userId}, ${response.nickname}, ${response.yunXinIMAccount?.accountId}")
            //存入数据库
            manager.keyValueStore?.also {
                // The cache write is handed to ThreadPool, and successCallback is called right
                // after without waiting for UserInfoSavedCallback. Callers may therefore read the
                // store before the write finishes.
                ThreadPool.execute(UserInfoPublisher(it, response), UserInfoSavedCallback(this, response))
            }
            // 对外发布
            successCallback?.onResponse(response)
        }
    }

    /**
     * 从服务拉取 auth token，失败时回调空字符串
     */
    override fun loadNickname(callback: ThreadPool.MainCallback<String>) {
        // Requests /api/v2/auth-token. Both the handler's failure path and the request's error
        // listener share one TokenErrorCallback, so every failure reaches callback as "".
        val httpClient = PluginManager.getService("account", AccountLogTag::class.java)
        val errorCallback = TokenErrorCallback(callback)
        SimpleHttp.client.execute(TokenRequest(CGService.buildUrl("/api/v2/auth-token"))
                .also {
                    it.successListener = TokenResponseHandler(
                            httpClient,
                            TokenCallback(callback),
                            errorCallback
                    )
                    it.errorListener = AuthTokenCallback2(errorCallback)
                }
        )
    }

    /**
     * 拉取 auth token 回调
     */
    class TokenCallback(private val callback: ThreadPool.MainCallback<String>) : SimpleHttp.ResponseCallback<String> {
        /**
         * Passes the token string through unchanged.
         */
        override fun onResponse(resp: String) {
            //返回token值
            callback.onResult(resp)
        }
    }

    /**
     * 拉取 auth token 错误回调
     */
    class TokenErrorCallback(private val callback: ThreadPool.MainCallback<String>) : SimpleHttp.FailCallback {
        /**
         * The code and message are dropped. Callers only see an empty string.
         */
        override fun onFail(code: Int, msg: String?) {
            callback.onResult("")
        }
    }

    /**
     * 请求绑定手机号的验证码
     */
    override fun getVerifyCode(phoneNumber: String, extra: String?, successCallback: SimpleHttp.ResponseCallback<String>) {
        // Does nothing, and invokes no callback, when init has not run or phoneNumber is empty.
        // extra is not used; only the "phone" parameter is sent.
        val client = httpClient
        if (client != null) {
            XLogHelper.i(client.tag, "getVerifyCode $phoneNumber")
            if (phoneNumber.isNotEmpty()) {
                val request = BindCaptchaRequest(CGService.buildUrl("/api/v2/micro_user_account/bind_captcha"))
                request.params.put("phone", phoneNumber)
                request.successListener = VerifyCodeSuccessCallback(client, successCallback)
                request.errorListener = VerifyCodeErrorCallback(client)
                SimpleHttp.client.execute(request)
            }
        }
    }

    /**
     * 从服务拉取直播设置、用户配置、推送消息等
     */
    fun fetchServerSettings() {
        // Starts several independent requests whose callbacks may finish in any order. It is
        // called on cache open, on ResponseAuth and on error 10002.
        val httpClient = PluginManager.getService("account", AccountLogTag::class.java)
        val afterCmdCallback: SimpleHttp.ResponseCallback<ResponseLiveSetting> = object : SimpleHttp.ResponseCallback<ResponseLiveSetting> {
            override fun onResponse(resp: ResponseLiveSetting) {
                XLogHelper.i(logTag, "get live setting success,${resp.yunxinAppKey}")
                // An empty or null key leaves any previously stored YUNXIN_APP_KEY in place.
                if (!TextUtils.isEmpty(resp.yunxinAppKey)) {
                    keyValueStore?.putValue("YUNXIN_APP_KEY", resp.yunxinAppKey!!, false)
                }
            }
        }
        SimpleHttp.client.execute(
            LiveSettingRequest(CGService.buildUrl("/api/v2/live-room/@current/setting")).also {
                it.resultWrapper = LiveSettingCallback(afterCmdCallback)
                it.errorListener = LiveSettingErrorCallback(httpClient)
            }
        )

        EnhanceUtils.refreshOnPayment(this)

        // Each key is appended as name=true, for example
        // ?room_chat_black_phone=true&room_black_phone=true…, in HashSet iteration order.
        val blackKeys = HashSet<AccountKey>(blockedKeys)
        XLogHelper.i(logTag, "get user config: ${blackKeys.toList()}")
        this.httpClient?.also {
            val syncCallback = AccountKeySyncCallback(this, blackKeys)
            val uriBuilder = Uri.parse(CGService.buildUrl("/api/v2/user_single_config")).buildUpon()
            if (blackKeys.isNotEmpty()) {
                for (key in blackKeys) {
                    uriBuilder.appendQueryParameter(key.name, true.toString())
                }
                SimpleHttp.client.execute(
                    UserSingleConfigRequest(uriBuilder, uriBuilder.toString()).also { req ->
                        req.successListener = ConfigResultListener(it, syncCallback)
                        req.errorListener = UserSingleConfigErrorCallback(it)
                    }
                )
            }
        }
        val httpClient2 = PluginManager.getService("account", AccountLogTag::class.java)
        SimpleHttp.client.execute(
            PushMsgRequest(CGService.buildUrl("/api/v2/push_msgs?count=%d&before_id=%s&after_id=%s", 1, "", "")).also {
                it.resultWrapper = PushNotifyCallback<PushNotifyResponse>(httpClient2, null)
                it.errorListener = PushLoadErrorHandler
            }
        )

        CustomizeSettingsConfig.fetchSetting("red_packet", "expire_seconds", null)

        CustomizeSettingsConfig.syncGroup("realname")
        CustomizeSettingsConfig.syncGroup("hardware")

    }

    override fun onNetworkChanged() {
        // Network changes are only forwarded to the push client while loggedIn is true.
        if (loggedIn) {
            XLogHelper.i(logTag, "onNetworkChanged, need check login status")
            PluginManager.getService("push", PushClient::class.java).onNetworkChanged()
        }
    }

    /*********************************PushListener *****************************/
    override fun onPushMessage(response: Any?, response2: String?) {
        XLogHelper.i(logTag, "push msg " + response2)
        // Messages without a parsed object are only logged.
        if (response == null) {
            return
        }
        if ((response is ResponseAuth)) {
            XLogHelper.i(logTag, "receive ResponseAuth")
            // Settings are refetched first. ticket is used when present, otherwise ticketTips; if
            // both are null, no queue notification is sent.
            fetchServerSettings()
            val ticket = response.ticket
            if (ticket != null) {
                handleQueueTicket(ticket)
            } else {
                var ticketTips = response.ticketTips
                if (ticketTips != null) {
                    handleQueueTicket(ticketTips)
                }
            }
        } else if ((response is ResponseError)) {
            XLogHelper.i(logTag, "receive ResponseError")
            // 1006 logs out and shows the invalid-token toast, and 10002 refetches settings. Every
            // other code is ignored.
            when (response.code) {
                1006 -> {
                    clearUserInfo()
                    EnhanceUtils.showToast(R.string.common_login_token_invalid)
                }
                10002 -> {
                    fetchServerSettings()
                }
            }
        } else if ((response is ResponseMessage)) {
            XLogHelper.i(logTag, "receive ResponseMessage, unread: ${response.unreadCount}")
            // A count of 0 is stored. Negative counts are skipped.
            if (response.unreadCount >= 0) {
                //未读个数
                PluginManager.getService("account", KeyValueStore::class.java)
                        .putValue("PUSH_NOTIFY_UNREAD", response.unreadCount.toString(), false)
            }
        } else if ((response is ResponsePrivateChatSwitch)) {
            XLogHelper.i(logTag, "private chat switch is_on: ${response.isOn}")
            PluginManager.get<UserInfoManager>(UserInfoManager::class.java).also {
                it.setAccountVisible(AccountKey.PRIVATE_CHAT_SWITCH_OPEN, response.isOn)
            }
        } else if ((response is ResponseUserConfigUpdate)) {
            // Only changed fields whose names match an AccountKey are stored, as the value's
            // toString. A null value is stored as the text "null".
            val keyStrList = AccountKey.values().map { it.name }
            response.changedConfig.keys.forEach { fieldName ->
                if (keyStrList.contains(fieldName)) {
                    AccountKey.values().first { it.name == fieldName }.also { key ->
                        PluginManager.get<UserInfoManager>(UserInfoManager::class.java).also {
                            it.setAccountString(key, response.changedConfig[fieldName].toString())
                        }
                    }
                }
            }
        } else if ((response is ResponseUserLevel)) {
            XLogHelper.i(logTag, "new level ${response.userLevel}")
            // Levels of 0 or below are ignored.
            if (response.userLevel > 0) {
                PluginManager.get<UserInfoManager>(UserInfoManager::class.java).also {
                    it.setAccountStatus(AccountKey.MY_USER_LEVEL, response.userLevel)
                }
            }
        } else if ((response is ResponseCancellationByOtherEndpoint)) {
            clearUserInfo()
            EnhanceUtils.showToast(R.string.common_login_token_invalid)
        } else if ((response is ResponsePaymentStatus)) {
            // Only the exact status "paid" triggers a refresh.
            if ("paid" == response.status) {

                EnhanceUtils.refreshOnPayment(this)
            }
        }
    }

    /**
     * Logs the ticket JSON and hands the ticket to NotifyHandler with the application context.
     */
    fun handleQueueTicket(ticket: DataTicket) {
        XLogHelper.i(logTag, "handleQueueSuccess, ${ticket.jsonString}")
        NotifyHandler.notifyQueueSuccess(CGApp.getApplication(), ticket)
    }

}
