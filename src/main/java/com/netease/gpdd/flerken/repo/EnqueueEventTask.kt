/*
 * Wraps one event and saves it through EventRepo.handleSaveEvent when run, which stores it and
 * signals an upload.
 */
package com.netease.gpdd.flerken.repo

import com.netease.ncg.hex.FlerkenEvent

class EnqueueEventTask(private val event: FlerkenEvent) {
    suspend fun run() {
        EventRepo.handleSaveEvent(event)
    }
}
