package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp

/** POST of the groups to sync; the answer is a JSON object keyed by group. */
class GroupSettingsSyncRequest(url: String) : SimpleHttp.PostRequest<String>(url)
