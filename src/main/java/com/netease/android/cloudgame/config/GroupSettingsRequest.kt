package com.netease.android.cloudgame.config

import com.netease.android.cloudgame.network.SimpleHttp

/** POST of the groups whose settings to fetch; the answer is a JSON object keyed by group. */
class GroupSettingsRequest(url: String) : SimpleHttp.PostRequest<String>(url)
