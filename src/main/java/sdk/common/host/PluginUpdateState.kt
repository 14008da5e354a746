/*
 * Immutable snapshot of a plugin update: a state code, a progress value and optional info, built
 * through the companion factories. Because it is a data class, two snapshots with equal fields
 * compare equal.
 */
package sdk.common.host

data class PluginUpdateState(
    @JvmField val state: Int,
    @JvmField val progress: Int = 0,
    @JvmField val info: String? = null
) {

    // 辅助方法
    fun isDownloading(): Boolean = state == STATE_DOWNLOADING
    fun isCompleted(): Boolean = state == STATE_COMPLETED
    fun isIdle(): Boolean = state == STATE_IDLE
    fun isFailed(): Boolean = state == STATE_FAILED

    companion object {
        // 状态常量
        const val STATE_IDLE = 1
        const val STATE_FAILED = 2
        const val STATE_DOWNLOADING = 3
        const val STATE_COMPLETED = 4
        const val STATE_CANCELLED = 5

        // 工厂方法
        fun idle() = PluginUpdateState(STATE_IDLE)
        fun failed(info: String? = null) = PluginUpdateState(STATE_FAILED, info = info)
        /**
         * Progress is stored as given; nothing here checks its range.
         */
        fun downloading(progress: Int, info: String? = null) =
            PluginUpdateState(STATE_DOWNLOADING, progress, info)

        /**
         * Completed always carries progress 100, while idle, failed and cancelled keep the default
         * 0.
         */
        fun completed() = PluginUpdateState(STATE_COMPLETED, 100)
        fun cancelled(info: String?) = PluginUpdateState(STATE_CANCELLED, info = info)
    }
}
