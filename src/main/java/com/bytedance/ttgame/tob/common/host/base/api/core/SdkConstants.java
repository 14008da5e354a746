/*
 * Shared constant identifiers for the SDK.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

public interface SdkConstants {
    /**
     * osdk-common插件化使用 SDK 唯一标识
     */
    String SDK_NAME = "game_tob_sdk";
    String CHANNEL_ID = "bsdk";
    String APPLOG_CHANNEL_ID = "osdk";
    String APPLOG_CHANNEL_ID_CLOUD_GAME = "cloud_game";
    String APP_ID = "YOUR_APP_ID";
    String LEGACY_APP_ID = "YOUR_LEGACY_APP_ID";
    String HOTFIX_APP_ID = "YOUR_HOTFIX_APP_ID";

    /**
     * Slardar SDK 初始化凭证
     */
    int SLARDAR_SDK_APP_ID = 0;
    String SLARDAR_TOKEN = "YOUR_SLARDAR_TOKEN";

    /**
     * 配置文件名
     */
    String CONFIG_FILE_NAME = "config.json";

    /**
     * 错误码
     */
    int SWITCH_SUCCESS = 0;
    int SWITCH_FAIL = 1;
    String FILEPROVIDER_AUTHORITIES_SUFFIX = ".osdkcommon.fileprovider";
    String SHUNTING_ID = "bytedance_ad";
}
