package com.netease.ncg.hex;

import com.netease.android.cloudgame.rtc.utils.CGRenderType;

/**
 * The stream engine's settings and log: video, field-trial and engine configs and the data
 * channel's state. Log lines go to XLogHelper.
 */
public final class LogManager {

    public static final class VideoConfig {
        public boolean useRtcApi;
        public boolean useRtcApiExtension;
        public boolean ignoreHasPendingTexture;
        public boolean disableDecoderLowLatency;
        public CGRenderType renderType = CGRenderType.DEFAULT_RENDER;
        public int minBitrate;
        public int startBitrate;
        public int maxBitrate;
    }

    public static final class FieldTrialConfig {
        public boolean enabled;
        public String fieldTrials;
    }

    public static final class EngineConfig {
        /** Answers the engine's EGL questions and takes its debug log. */
        public RtcConfigProvider configProvider;
    }

    /** The input data channel: on when the common setting enables it, to the config's address. */
    public static final class DataChannel {
        public boolean enabled;
        public DataChannelConfig config;

        public void logEvent(String tag, String event) {
            XLogHelper.infoTagged(tag, event);
        }
    }

    private static final LogManager INSTANCE = new LogManager();
    private static final VideoConfig VIDEO_CONFIG = new VideoConfig();
    private static final FieldTrialConfig FIELD_TRIAL_CONFIG = new FieldTrialConfig();
    private static final EngineConfig ENGINE_CONFIG = new EngineConfig();
    private static final DataChannel DATA_CHANNEL = new DataChannel();

    private LogManager() {
    }

    public static LogManager getInstance() {
        return INSTANCE;
    }

    public static VideoConfig videoConfig() {
        return VIDEO_CONFIG;
    }

    public static FieldTrialConfig fieldTrialConfig() {
        return FIELD_TRIAL_CONFIG;
    }

    public static EngineConfig engineConfig() {
        return ENGINE_CONFIG;
    }

    public static DataChannel getDataChannel() {
        return DATA_CHANNEL;
    }

    public static void setRenderStatsRequest(RenderStatsRequest request) {
    }

    public void d(String tag, String msg) {
        XLogHelper.infoTagged(tag, msg);
    }

    public void log(Object msg) {
        XLogHelper.info(String.valueOf(msg));
    }

    /** The game ended: the engine's per-game state goes. */
    public void release() {
        DATA_CHANNEL.enabled = false;
        DATA_CHANNEL.config = null;
    }
}
