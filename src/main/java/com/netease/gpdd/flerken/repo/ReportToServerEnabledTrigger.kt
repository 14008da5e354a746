/*
 * Sends one signal to EventRepo's conflated upload channel, so stored rows get another upload
 * attempt.
 */
package com.netease.gpdd.flerken.repo

class ReportToServerEnabledTrigger {
    suspend fun run() {
        EventRepo.uploadChannel.send(Unit)
    }
}
