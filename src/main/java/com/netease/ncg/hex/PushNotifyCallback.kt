/*
 * Records the unread push-notification count that the server returned, under "PUSH_NOTIFY_UNREAD"
 * in the account key-value store, as a string. It then forwards the same response to the wrapped
 * listener, if there is one.
 */
package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.account.http.PushNotifyResponse

class PushNotifyCallback<T>(val logger: AccountLogTag, val callback: SimpleHttp.SuccessListener<T>?) : SimpleHttp.SuccessListener<T> {

    override fun onSuccess(response: T) {
        // The generic response is cast to PushNotifyResponse, so a response of another type throws
        // here.
        val pushNotifyResponse = response as PushNotifyResponse
        val unreadCount: Int = pushNotifyResponse.unreadCount
        XLogHelper.infoTagged(this.logger.tag, "get push notify unread count success, $unreadCount msg")
        PluginManager.getService<DatabaseOpenListener>("account", DatabaseOpenListener::class.java)
        PluginManager.getService<KeyValueStore>("account", KeyValueStore::class.java).putValue("PUSH_NOTIFY_UNREAD", unreadCount.toString(), false)
        if (this.callback != null) {
            this.callback.onSuccess(response)
        }
    }
}
