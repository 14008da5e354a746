package com.netease.ncg.hex

import com.netease.android.cloudgame.network.SimpleHttp
import com.netease.android.cloudgame.plugin.export.data.VoteResult

/**
 * POST /api/v2/game-hang-up with operate_type and hang_up_time.
 */
class GameHangUpRequest(url: String) : SimpleHttp.PostRequest<VoteResult>(url)
