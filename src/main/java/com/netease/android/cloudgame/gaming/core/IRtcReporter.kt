package com.netease.android.cloudgame.gaming.core

/** Reports the stream's statistics during a game; the props are the values it keeps by name. */
interface IRtcReporter {
    enum class RtcProp {
        air_rtt,
        big_lags_count,
        big_lags_time,
        current_lags_score,
        download_progress,
        fps_displayed,
        jank_count,
        last_download_progress,
        last_download_time,
        little_lags_count,
        little_lags_time,
        render_ms,
        server_generate_fps,
    }
}
