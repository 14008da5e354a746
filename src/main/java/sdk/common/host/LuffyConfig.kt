/*
 * Holds one shared instance behind a private constructor, a log tag and a remote-config repo name.
 */
package sdk.common.host

class LuffyConfig private constructor() {
    companion object {
        const val TAG = "Luffy"

        @JvmField
        val instance = LuffyConfig()
        const val REMOTE_CONFIG_REPO = "_gsdk_remote_config_repo"
    }
}
