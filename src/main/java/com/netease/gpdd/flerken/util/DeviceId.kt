package com.netease.gpdd.flerken.util

import com.netease.gpdd.flerken.db.ConfigTable
import java.util.UUID

/**
 * The installation id: made once as a random UUID and kept in the config table.
 */
internal object DeviceId {
    val installationId: Lazy<String> = lazy {
        ConfigTable.installId ?: UUID.randomUUID().toString().also { ConfigTable.installId = it }
    }
}
