/*
 * Gson target for the SDK's JSON configuration. Each field maps to a snake_case key through
 * SerializedName. The constants list the allowed unionMode and osdkType values.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

public class CommonConfig {

    public static final int UNION_MODE_NORMAL = 0;  // 正常换绑投放模式
    public static final int UNION_MODE_LIVE = 1;    // 直播间快速分奖励模式
    public static final int UNION_MODE_CPS = 2;     // cps分游戏模式

    public static final int UNION_MODE_DEFAULT = 100;   // 默认

    /***
     * SDK类型
     */
    public static final String OSDK_TYPE_OFFICIAL = "Android_Official";
    public static final String OSDK_TYPE_SECTRANS = "Android_SecTrans";
    public static final String OSDK_TYPE_GAMEID = "Android_GameId";
    public static final String OSDK_TYPE_CONVERT = "Android_Convert";
    public static final String OSDK_TYPE_MERGE = "Android_Merge";
    public static final String OSDK_TYPE_ELSE = "Android_Else";


    /**
     * Has source retention, so it is gone at runtime and only marks screenOrientation for
     * source-level tools.
     */
    @Target(ElementType.FIELD)
    @Retention(RetentionPolicy.SOURCE)
    public @interface Orientation {
    }

    /**
     * 应用ID
     */
    @SerializedName(value = "app_id")
    public String appId;

    /**
     * 是否开启调试模式
     */
    @SerializedName(value = "debug_mode")
    public boolean debugMode = false;

    /**
     * 横竖屏
     */
    @Orientation
    @SerializedName(value = "screen_orientation")
    public String screenOrientation;

    /**
     * Kept as a raw JsonObject, so its inner keys are not checked when the config is parsed.
     */
    @SerializedName(value = "client_key")
    public JsonObject clientKey;

    /***
     * SDK类型
     */
    @SerializedName(value = "osdk_type")
    public String osdkType;

    /**
     * Gson fills a new object through its no-argument constructor, so a missing "union_mode" key
     * leaves this at 100 (UNION_MODE_DEFAULT) and a missing "debug_mode" leaves false.
     */
    @SerializedName(value = "union_mode")
    public int unionMode = UNION_MODE_DEFAULT;

}
