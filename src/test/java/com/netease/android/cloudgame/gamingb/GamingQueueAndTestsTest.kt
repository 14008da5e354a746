package com.netease.android.cloudgame.gamingb

import com.netease.android.cloud.push.data.DataQueueStatus
import com.netease.android.cloud.push.data.DataTicket
import com.netease.ncg.hex.GamePlayingService
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GamingQueueAndTestsTest {
    private fun queue(rank: Int) = DataQueueStatus().fromJson(JSONObject("""{"game_code":"dzpd_mini_1","rank":$rank}"""))

    /** A shown queue rank only goes down: a worse rank from the server keeps the better one. */
    @Test
    fun queueRankNeverRises() {
        val service = GamePlayingService()
        service.updateQueueStatus(queue(5))
        service.updateQueueStatus(queue(7))
        assertEquals(5, service.queueStatusLiveData.value!!.rankNumber)
        service.updateQueueStatus(queue(3))
        assertEquals(3, service.currentQueueStatus!!.rankNumber)
    }

    /** Playing, queuing and a ticket exclude each other: a ticket clears the queue. */
    @Test
    fun ticketClearsQueue() {
        val service = GamePlayingService()
        service.updateQueueStatus(queue(2))
        service.updateTicket(DataTicket().fromJson(JSONObject("""{"game_code":"dzpd_mini_1","expire_seconds":30}""")))
        assertNull(service.queueStatusLiveData.value)
        assertEquals("dzpd_mini_1", service.ticketLiveData.value!!.gameCode)
    }
}
