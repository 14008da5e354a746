package com.netease.android.cloudgame.gaming.core

import com.netease.ncg.hex.AccountPrefUtil
import java.io.Serializable

/**
 * What a game screen needs to join its session: the game, the region and ticket the launcher got,
 * and the account it plays for. Handed to the game page in extra "request".
 */
class RuntimeRequest : Serializable {
    var gameCode: String? = null

    /** "mobile" or "pc". */
    var gameType: String? = "mobile"
    var region: String? = null
    var regionName: String? = null
    var ticket: String? = null
    var gatewayUrl: String? = null
    var token: String? = null

    /** The account the session belongs to. */
    var userId: String? = null
    var quality: String? = null

    /** Screen ratio the game's common settings are asked for. */
    var commonRatio: String? = null
    var pc: Boolean = false

    /** The bandwidth the session was started with, as reported with its statistics. */
    var bandwidth: Long = 0L

    /** A session can run once it has its game and ticket. */
    val isReady: Boolean
        get() = !gameCode.isNullOrEmpty() && !ticket.isNullOrEmpty()

    fun isCloudMobile(): Boolean = !pc && "mobile" == gameType

    fun isCloudPc(): Boolean = pc || "pc" == gameType

    /** The session is the signed-in user's own, not one opened for another account. */
    fun isPlayingMyGame(): Boolean = userId == null || userId == AccountPrefUtil.getInstance().getUserId()
}
