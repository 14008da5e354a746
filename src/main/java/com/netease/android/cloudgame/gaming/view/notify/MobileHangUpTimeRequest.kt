package com.netease.android.cloudgame.gaming.view.notify

import com.netease.android.cloudgame.gaming.net.MobileHangUpTimeResp
import com.netease.android.cloudgame.network.SimpleHttp

/**
 * GET /api/v2/game-hang-up?game_code=...: the play time left and the hang-up time of the game.
 */
class MobileHangUpTimeRequest(val gameCode: String?, url: String) :
    SimpleHttp.GetRequest<MobileHangUpTimeResp>(url)
