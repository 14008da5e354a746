package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.account.http.PushNotifyResponse

/** GET of the newest push messages (for the unread count). */
class PushMsgRequest(url: String) : SimpleHttp.GetRequest<PushNotifyResponse>(url)
