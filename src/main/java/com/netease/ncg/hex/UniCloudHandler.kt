/*
 * Connects the SDK's cloud-game client to the app. onEvent caches the uploaded user id for each
 * app account in preferences, and restoreUserInfoUid later puts that id back into the SDK when a
 * getNearby request arrives. Restoring therefore only works after an earlier upload from the same
 * account. Init props are tagged for this app, and outgoing SDK messages go to a single delegate
 * and to a list of JS senders.
 */
package com.netease.ncg.hex

import android.content.Context
import com.netease.android.cloudgame.application.CGApp
import com.netease.android.cloudgame.utils.isEqualNonEmpty
import com.netease.ntunisdk.base.SdkMgr
import com.netease.ntunisdk.cloudgame_client.ClientHandler
import com.netease.ntunisdk.cloudgame_client.CloudReq
import com.netease.ntunisdk.cloudgame_client.CustomEventCallback
import com.netease.ntunisdk.cloudgame_client.ReceiveCallback
import org.json.JSONObject

class UniCloudHandler : ClientHandler, CustomEventCallback {

    val logTag = "Uni-HandleUni"

    var receiveCallback: ReceiveCallback? = null
    var delegate: JsMessageSender? = null
    var delegates: MutableList<JsMessageSender>? = null

    /**
     * Fills the SDK property only when it is empty, and only if isEqualNonEmpty accepts the
     * current and cached account ids, so a uid cached for one account is not applied to another.
     */
    fun restoreUserInfoUid() {
        // SDK 中没有 uid 且当前账号与缓存的账号一致时，使用缓存的 uid
        val uid = SdkMgr.getInst().getPropStr("USERINFO_UID")
        if (uid.isNullOrEmpty()) {
            val cgUid = AccountPrefUtil.getInstance().getUserId()
            val lastCgUid = CGApp.getApplication()
                .getSharedPreferences("cg_uni_user_info", Context.MODE_PRIVATE)
                .getString("CG_UID", null)
            if (isEqualNonEmpty(cgUid, lastCgUid)) {
                val uid = CGApp.getApplication()
                    .getSharedPreferences("cg_uni_user_info", Context.MODE_PRIVATE)
                    .getString("USERINFO_UID", null)
                if (!uid.isNullOrEmpty()) {
                    SdkMgr.getInst().setPropStr("USERINFO_UID", uid)
                    XLogHelper.infoTagged(logTag, "set USERINFO_UID=$uid from cache")
                }
            }
        }
    }

    /**
     * Handles two method ids and returns false for every request. The upload id is checked twice:
     * first to write the cache, then to post a UidChangedEvent.
     */
    override fun onEvent(req: CloudReq): Boolean {
        XLogHelper.info(logTag, "onEvent：", req.toString())
        if (req.methodId == "cloudUpLoadUserInfo") {
            // 缓存当前账号和 uni 用户信息
            val editor = CGApp.getApplication()
                .getSharedPreferences("cg_uni_user_info", Context.MODE_PRIVATE)
                .edit()
            editor.putString("CG_UID", AccountPrefUtil.getInstance().getUserId())
            // A missing params object stores null, and a missing key stores an empty string;
            // restoreUserInfoUid skips both.
            editor.putString("USERINFO_UID", req.paramsJson?.optString("USERINFO_UID"))
            editor.apply()
        }
        if (req.methodId == "cloudCommonExtendFunc") {
            val jsonStr = req.paramsJson?.optString("jsonStr")
            if (!jsonStr.isNullOrEmpty()) {
                // The nested JSON is parsed only to read its methodId; malformed text is logged
                // and the event goes on.
                try { // getNearby 时恢复缓存的 uid
                    if (JSONObject(jsonStr).optString("methodId") == "getNearby") {
                        restoreUserInfoUid()
                    }
                } catch (e: Exception) {
                    XLogHelper.errorStack(logTag, e)
                }
            }
        }
        if (req.methodId == "cloudUpLoadUserInfo") {
            val uid = req.paramsJson?.optString("USERINFO_UID")
            if (!uid.isNullOrEmpty()) {
                XLogHelper.info(logTag, "uid：", uid)
                // Posted as a Runnable to the main handler, so it runs on the main thread after
                // onEvent has returned.
                CGApp.getMainHandler().post(UidChangedEvent(uid))
            }
        }
        return false
    }

    override fun onCustomizeProps(methodId: String, propsMap: MutableMap<String, String>) {
        if (methodId == "cloudInit") {
            XLogHelper.infoTagged(logTag, "customize prop: $propsMap")
            // Adds the flag only for the cloudInit call; props for other calls are left unchanged.
            propsMap["CLOUD_GAME_IS_NCGGAME"] = "1"
        }
    }

    override fun registerReceiveCallback(onRecv: ReceiveCallback) {
        receiveCallback = onRecv
    }

    override fun sendMessage(s: String?) {
        XLogHelper.info(logTag, "sendMessage", s)
        delegate?.sendMessage(s)
        // The list is copied to an array before the loop, so a sender that changes the list inside
        // sendMessage does not disturb the iteration. The single delegate always receives the
        // message first.
        delegates?.takeIf { it.isNotEmpty() }?.toTypedArray()?.forEach {
            it.sendMessage(s)
        }
    }
}
