package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.ResponseLiveSetting

/** GET of the current live-room settings. */
class LiveSettingRequest(url: String) : SimpleHttp.GetRequest<ResponseLiveSetting>(url)
