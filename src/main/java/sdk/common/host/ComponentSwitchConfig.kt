/*
 * Holds on/off switches for SDK feature components, filled by Gson from the settings entry named
 * by SETTING_SWITCH_CONFIG, with every switch defaulting to true when absent. The video edit and
 * screen capture checks first consult an ARM ABI test that is computed once per process and cached
 * in the companion object. Screen capture also needs API 21 or higher. The ARM gate therefore
 * overrides whatever the settings say.
 */
package sdk.common.host

import android.content.Context
import android.os.Build
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.SettingsJsonParser
import com.google.gson.annotations.SerializedName

/**
 *
 * 各个功能组件的开关配置，通过settings配置
 */
class ComponentSwitchConfig {

    /**
     * 抖音分享开关
     */
    @SerializedName("douyin_share")
    var awemeShareEnable = true

    /**
     * 抖音授权开关
     */
    @SerializedName("douyin_auth")
    var awemeAuthEnable = true

    /**
     * 录屏/截屏开关
     */
    @SerializedName("screen_cap")
    var screenCapEnable = true

    /**
     * 录屏编辑开关
     */
    @SerializedName("video_edit")
    var videoEditEnable = true

    /**
     * 广告能力开关
     */
    @SerializedName("ad_feature")
    var adFeatureEnable = true


    /**
     * 是否开启视频编辑组件
     */
    fun isVideoEditEnabled(context: Context): Boolean {
        // On a device with no ARM ABI this returns false even when video_edit is true.
        if (!isArmFeatureEnabled()) {
            return false
        }
        return videoEditEnable
    }

    /**
     * 录屏/截屏功能开关
     */
    fun isScreenCapEnabled(context: Context): Boolean {
        if (!isArmFeatureEnabled()) {
            return false
        }
        // Below API 21 screen capture is off regardless of the screen_cap setting.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false
        }
        return screenCapEnable
    }

    companion object {
        /**
         * The default lazy is synchronized, so isArmCompatible, including its log line, runs at
         * most once and the result is reused for every later check.
         */
        private val armCompatibleLazy = lazy {
            isArmCompatible()
        }

        fun isArmFeatureEnabled(): Boolean {
            return armCompatibleLazy.value
        }

        fun isArmCompatible(): Boolean {
            try {
                // From API 21 the full supported ABI lists are searched, so a 64-bit device whose
                // 32-bit list includes armeabi-v7a also counts; before API 21 only the primary
                // CPU_ABI is compared.
                return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    ALogger.i(
                        "ComponentSwitchConfig",
                        "32 -> ${Build.SUPPORTED_32_BIT_ABIS.contentToString()}, 64 -> ${Build.SUPPORTED_64_BIT_ABIS.contentToString()}"
                    )
                    Build.SUPPORTED_32_BIT_ABIS.contains("armeabi-v7a") || Build.SUPPORTED_64_BIT_ABIS.contains("arm64-v8a")
                } else (Build.CPU_ABI == "armeabi-v7a") || (Build.CPU_ABI == "arm64-v8a")
            } catch (t: Throwable) {
                // Any exception is logged and falls through to return false, so the device is
                // treated as not ARM.
                ALogger.e("ComponentSwitchConfig", "isArmCompatible failed " + t.message)
            }
            return false
        }

        fun loadConfig(): ComponentSwitchConfig {
            // When parsing yields null, a fresh instance with all switches true is used.
            return SettingsJsonParser.parse(ComponentSwitchConfig::class.java, SETTING_SWITCH_CONFIG) ?: ComponentSwitchConfig()
        }

        // 从setting拉取配置
        private const val SETTING_SWITCH_CONFIG = "component_function_switch"
    }

    override fun toString(): String {
        return "ComponentSwitchConfig(awemeShareEnable=$awemeShareEnable, awemeAuthEnable=$awemeAuthEnable, screenCapEnable=$screenCapEnable, videoEditEnable=$videoEditEnable,  adFeatureEnable=$adFeatureEnable)"
    }
}
