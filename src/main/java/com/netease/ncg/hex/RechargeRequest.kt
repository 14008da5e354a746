package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.RechargeInfo

/**
 * GET of the recharge items on sale; the answer is a JSON list of items.
 */
class RechargeRequest(url: String) : SimpleHttp.GetRequest<List<RechargeInfo>>(url)
