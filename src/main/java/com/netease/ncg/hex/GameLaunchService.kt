/*
 * Declares only the calls; how a start, pre-start, playing-games fetch or network test proceeds is
 * left to the implementing class.
 */
package com.netease.ncg.hex

import android.app.Activity
import com.netease.android.cloudgame.network.SimpleHttp

/** The "gaming" plugin's launch entry points. */
interface GameLaunchService {
    /**
     * Kotlin callers may leave out gameCode, which then is null.
     */
    fun startGame(activity: Activity, hostId: String?, fromPage: String?, gameCode: String? = null)

    fun launchGame(activity: Activity, id: String?, code: String?, extra: LaunchExtra)

    fun preStartGame(activity: Activity, hostId: String?, gameCode: String?)

    /**
     * Both callbacks are nullable, so a caller may pass neither, one or both.
     */
    fun fetchPlayingGames(gameCode: String?, callback: SimpleHttp.SuccessListener<SimpleHttp.Response>?, eb: SimpleHttp.FailureListener?)

    fun runSilentLatencyTest()

    fun initNetworkTests()

    fun onUserLogin(userId: String)
}
