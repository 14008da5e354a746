package com.netease.android.cloudgame.gaming.faq

import com.netease.android.cloudgame.network.SimpleHttp

/** GET of the count of feedback answers the user has not read yet. */
class UnreadCountRequest(url: String) : SimpleHttp.GetRequest<String>(url)
