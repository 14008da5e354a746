/*
 * Keeps one in-memory CommonSettingResponse for a game session. It starts from values in the
 * "gaming_common" preferences and is replaced by the server copy when fetchSettings succeeds. Both
 * success and failure mark the instance loaded, apply autoEnableNetworkInfo, call the caller's
 * callback and post a CommonSettingEvent, so later fetches return the cached settings at once.
 * setShowNetwork changes the network overlay flag and, when overriding, records that choice so
 * auto-enabling no longer applies. The companion functions manage the quality and frame-rate
 * values stored in the same preferences file.
 */
package com.netease.ncg.hex

import android.content.Context
import com.netease.android.cloudgame.gaming.net.CommonSettingResponse
import com.netease.android.cloudgame.network.SimpleHttp

class CommonSetting {

    /**
     * Set by both the success and the failure listener. Once it is true, fetchSettings answers
     * from memory without a request.
     */
    var loaded: Boolean = false
    /**
     * Set only by setShowNetwork with overrideNetwork true. It makes autoEnableNetworkInfo return
     * without changes.
     */
    var networkOverridden: Boolean = false
    /**
     * True only after autoEnableNetworkInfo has switched the overlay on by itself.
     */
    var networkAutoShown: Boolean = false

    var settings: CommonSettingResponse =
        CommonSettingResponse()

    interface CommonSettingCallback {
        fun onResult(response: CommonSettingResponse)
    }

    class CommonSettingEvent(response: CommonSettingResponse)

    /**
     * Local defaults apply when nothing is stored: network overlay hidden, mouse sensitivity 1,
     * key transparency 50, haptic feedback on, key mode 0 and mouse mode 0.
     */
    init {
        val p = ReporterHolder.getContext()
            .getSharedPreferences("gaming_common", Context.MODE_PRIVATE)
        settings.showNetwork = p.getBoolean("show_network", false)
        settings.mouseSensitivity = p.getFloat("pc_mouse_sensitivity", 1f)
        settings.keyTransparency = p.getInt("pc_key_transparency", 50)
        settings.hapticFeedback = p.getBoolean("vibration_switch", true)
        settings.pcKeyMode = p.getInt("key_mode", 0)
        settings.pcMouseMode = p.getInt("mouse_mode", 0)
    }

    /**
     * Answers from memory, with no request, when already loaded or when there is no runtime
     * request to take a game code from. Otherwise it requests the V2 settings for that game
     * asynchronously, and the callback runs from a listener.
     */
    fun fetchSettings(gameInfo: GameRuntime?, u: CommonSettingCallback) {
        if (loaded || gameInfo == null || gameInfo.getRuntimeRequest() == null) {
            u.onResult(settings)
            return
        }

        val runtimeRequest = gameInfo.getRuntimeRequest()!!

        val b = HexUtils.newTrackedBuilder()
        b.append(CGService.select.host)

        val s = HexUtils.formatToBuilder(
            "/api/v2/users/@me/games/%s/common_settingV2",
            arrayOf(
                runtimeRequest.gameCode
            ), b
        )

        val a: SimpleHttp.Request<CommonSettingResponse> =
            object : SimpleHttp.Request<CommonSettingResponse>(s) {
                init {
                    this.params.put("ratio", runtimeRequest.commonRatio)

                    // A failed request keeps the current settings (the preference defaults or an
                    // earlier copy) but otherwise follows the same steps as success.
                    failureListener = SimpleHttp.FailureListener { _, _ ->
                        loaded = true

                        autoEnableNetworkInfo(this@CommonSetting, runtimeRequest.gameCode)
                        u.onResult(settings)
                        EventBusHolder.bus.post(CommonSettingEvent(settings))
                    }


                    successListener = SimpleHttp.SuccessListener<CommonSettingResponse> { d ->
                        settings = d
                        loaded = true

                        autoEnableNetworkInfo(this@CommonSetting, runtimeRequest.gameCode)
                        u.onResult(settings)
                        EventBusHolder.bus.post(CommonSettingEvent(settings))
                    }
                }
            }

        SimpleHttp.dispatcher.enqueue(a)
    }

    fun setShowNetwork(
        gameInfo: GameRuntime?,
        showNetwork: Boolean,
        overrideNetwork: Boolean
    ) {
        // The in-memory flag changes even when overrideNetwork is false. In that case nothing is
        // marked and no request is sent.
        settings.showNetwork = showNetwork

        if (!overrideNetwork) {
            return
        }

        networkOverridden = true

        // networkOverridden stays true even when no request can be built here.
        if (gameInfo == null || gameInfo.getRuntimeRequest() == null) {
            return
        }

        val gameCode = gameInfo.getRuntimeRequest()!!.gameCode

        val b = HexUtils.newTrackedBuilder()
        b.append(CGService.select.host)

        // Posts to the "common_setting" path, not the "common_settingV2" path that fetchSettings
        // reads.
        val s = HexUtils.formatToBuilder(
            "/api/v2/users/@me/games/%s/common_setting",
            arrayOf(gameCode), b
        )

        val a = ShowNetworkRequest(
            this,
            s, "show_network", showNetwork
        )

        SimpleHttp.dispatcher.enqueue(a)
    }

    companion object {

        /**
         * Turns the network overlay on for game codes listed in the
         * "special_gamecode"/"netinfo_display" config, split on both ASCII and full-width commas.
         * For example, "g1,g2，g3" with gameCode "g3" sets showNetwork and networkAutoShown to
         * true. Nothing changes if the user overrode the choice, the overlay is already shown, or
         * the code is empty or unlisted.
         */
        fun autoEnableNetworkInfo(
            commonSetting: CommonSetting,
            gameCode: String?
        ) {
            if (commonSetting.networkOverridden || commonSetting.settings.showNetwork) {
                return
            }

            val customizeSettingsConfig: CustomizeSettingsConfig =
                CustomizeSettingsConfig.instance
            if (gameCode.isNullOrEmpty() || customizeSettingsConfig.getString(
                    "special_gamecode", "netinfo_display"
                )?.split(',', '，')?.contains(gameCode) != true
            ) {
                return
            }

            commonSetting.settings.showNetwork = true
            commonSetting.networkAutoShown = true
        }


        /**
         * The "last_height" key holds the frameRate from the previous call and is overwritten on
         * each call. A changed rate returns the requested quality, or "high" by default. For
         * example, last 60 and now 30 returns "high" for a null code. A repeated rate prefers the
         * stored "QUALITY" value.
         */
        fun resolveQuality(qualityCode: String?, frameRate: Int): String {
            var quality = qualityCode
            if (quality.isNullOrEmpty()) {
                quality = "high"
            }

            val p = ReporterHolder.getContext()
                .getSharedPreferences("gaming_common", Context.MODE_PRIVATE)

            val c = ReporterHolder.getContext()
                .getSharedPreferences("gaming_common", Context.MODE_PRIVATE)

            val lastFps: Int = c.getInt("last_height", 0)
            c.edit().putInt("last_height", frameRate).apply()

            if (frameRate != lastFps) {
                return quality
            }

            // The stored quality is skipped when it is empty, or when the requested quality is
            // "low" while speed-test tips are enabled. In those cases the requested quality is
            // returned.
            return p.getString("QUALITY", quality).takeIf { !it.isNullOrEmpty() && !("low" == quality && GameConfigHolder.isSpeedTestTipsEnabled()) } ?: quality
        }

        /**
         * Null or empty codes leave the stored quality unchanged.
         */
        fun saveQuality(qualityCode: String?) {
            if (qualityCode.isNullOrEmpty()) {
                return
            }

            val p = ReporterHolder.getContext()
                .getSharedPreferences("gaming_common", Context.MODE_PRIVATE)
            p.edit().putString("QUALITY", qualityCode).apply()
        }

        /**
         * Resets "first_set_fps_manual" to false in the shared preferences.
         */
        fun clearFirstSetFpsFlag() {
            val p = ReporterHolder.getContext()
                .getSharedPreferences("gaming_common", Context.MODE_PRIVATE)
            p.edit().putBoolean("first_set_fps_manual", false).apply()
        }

        /**
         * Only a stored "bluray" quality is changed, and only to "high" when the user lacks the
         * rights. Other stored values are left as they are.
         */
        fun checkBluRayRights(hasBlurayRights: Boolean) {
            val p = ReporterHolder.getContext()
                .getSharedPreferences("gaming_common", Context.MODE_PRIVATE)

            if ("bluray" == p.getString("QUALITY", "") && !hasBlurayRights) {
                XLogHelper.warnTagged(
                    "CommonSetting",
                    "no blu-ray rights, change local quality to high "
                )
                saveQuality("high")
            }
        }
    }
}
