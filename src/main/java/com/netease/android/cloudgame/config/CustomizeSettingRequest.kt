package com.netease.android.cloudgame.config

import com.netease.android.cloudgame.network.SimpleHttp

/** GET of one setting (group, key); the answer is a JSON object with "val". */
class CustomizeSettingRequest(
    val useV1Api: Boolean,
    val group: String,
    val key: String,
    url: String
) : SimpleHttp.GetRequest<Map<String, Any?>>(url)
