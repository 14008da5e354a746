package com.netease.android.cloudgame.gaming.net;

import com.google.gson.annotations.SerializedName;
import com.netease.android.cloudgame.network.SimpleHttp;

/**
 * The user's common settings for one game (/api/v2/users/@me/games/{code}/common_settingV2): the
 * network display, mouse and key options, the game's frame rate, the coin rate and the input data
 * channel's address.
 */
public class CommonSettingResponse extends SimpleHttp.Response {

    public static class Game {
        @SerializedName("fps")
        public int fps;
    }

    public static class DataChannelParams {
        @SerializedName("host")
        public String host;
        @SerializedName("port")
        public int port;
        @SerializedName("path")
        public String path;
        @SerializedName("token")
        public String token;
        @SerializedName("retry_count")
        public int retryCount;
        @SerializedName("ping_timeout_ms")
        public long pingTimeoutMs;
        @SerializedName("normal_interval_ms")
        public long normalIntervalMs = 1000L;
        @SerializedName("mismatch_interval_ms")
        public long mismatchIntervalMs = 500L;
        @SerializedName("max_mismatch_count")
        public int maxMismatchCount = 6;
    }

    @SerializedName("show_network")
    public boolean showNetwork;
    @SerializedName("mouse_sensitivity")
    private float mouseSensitivity = 1f;
    @SerializedName("key_transparency")
    public int keyTransparency = 50;
    @SerializedName("haptic_feedback")
    public boolean hapticFeedback = true;
    @SerializedName("key_mode")
    public int pcKeyMode;
    @SerializedName("mouse_mode")
    public int pcMouseMode;
    @SerializedName("game")
    public Game game;
    @SerializedName("enable_data_channel")
    public boolean enableDataChannel;
    @SerializedName("data_channel_params")
    public DataChannelParams dataChannelParams;
    @SerializedName("coins_consume_per_minute")
    private Double coinsConsumePerMinute;

    public float getMouseSensitivity() {
        return mouseSensitivity;
    }

    public void setMouseSensitivity(float mouseSensitivity) {
        this.mouseSensitivity = mouseSensitivity;
    }

    /** Null when the server gave no rate. */
    public Double getCoinsConsumePerMinute() {
        return coinsConsumePerMinute;
    }
}
