package com.bytedance.ttgame.tob.common.host.framework.cache

import com.bytedance.ttgame.library.luffy.adapter.IRequest
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import java.net.HttpURLConnection
import java.net.URL

/**
 * GET of the SDK settings from the settings server. The server address is a setting; while it is
 * unset nothing is fetched.
 */
class SettingsRequest private constructor() : IRequest {

    override fun request(): String? {
        val base = settingsUrl ?: return null
        val core = CommonCoreData.getInstance()
        // The fetch starts in FrameworkInit.init, before prepare sets up the core data.
        if (core.config == null) core.init(FrameworkInit.app)
        val url = URL(base + "?caller_name=game_tob_sdk&host_aid=" + core.config?.appId +
            "&host_version_code=" + core.hostVersion.second + "&device_id=" + core.installRandomId)
        val connection = url.openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = 10000
            connection.readTimeout = 10000
            if (connection.responseCode != 200) return null
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    companion object {
        /** Address of the settings service, e.g. "http://127.0.0.1:8080/service/settings/v3/". */
        @JvmStatic
        var settingsUrl: String? = null

        private val instance = SettingsRequest()

        @JvmStatic
        fun getInstance(): SettingsRequest = instance
    }
}
