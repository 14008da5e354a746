package com.netease.android.cloudgame.enhance.upgrade

import com.google.gson.annotations.SerializedName
import com.netease.android.cloudgame.network.SimpleHttp
import java.io.Serializable

/**
 * The current mini version (/api/v2/micro_versions/@current): version code, download address and md5,
 * tips and whether the update is forced. hasUpgrade and isNewVersion are worked out on the client.
 */
class UpgradeResponse : SimpleHttp.Response(), Serializable {
    @SerializedName("version_code")
    var version: Long = 0L

    @SerializedName("package_name")
    var packageName: String? = null

    @SerializedName("download_url")
    var downloadUrl: String? = null

    @SerializedName("md5")
    var md5: String? = null

    @SerializedName("tips")
    var tips: String? = null

    @SerializedName("force_update")
    var forceUpdate: Boolean = false

    var hasUpgrade: Boolean = false
    var isNewVersion: Boolean = false
}
