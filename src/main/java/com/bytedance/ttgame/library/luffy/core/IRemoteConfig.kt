package com.bytedance.ttgame.library.luffy.core

import org.json.JSONObject
import sdk.common.host.KeyValueStorage

/**
 * Key/value repositories plus the settings fetched from the settings server, by settings key.
 */
interface IRemoteConfig : KeyValueStorage {
    fun getSettings(key: String): JSONObject
}
