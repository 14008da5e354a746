package com.netease.ncg.hex

import com.netease.android.cloudgame.gaming.core.IRtcReporter

/**
 * Asks the stream's renderer for its statistics: the reporter receives the render times and lags,
 * configured by the benchmark settings.
 */
class RenderStatsRequest {
    @JvmField var reporter: IRtcReporter? = null
    @JvmField var config: RenderStatsConfig? = null

    /** The "generic_config" benchmark settings as the server sent them (JSON), null when unset. */
    class RenderStatsConfig(@JvmField val json: String?)
}
