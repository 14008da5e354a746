package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Central SDK state for user ids, config, environment flags, versions and internal logging.
 */
public interface ICoreDataService extends IService {

    /**
     * 设置用户id
     *
     * @param userId 用户openid
     */
    void setUserId(String userId);

    /**
     * 获取用户的openId
     *
     * @return 用户openid
     */
    String getUserId();

    /**
     * 获取用户的unionId
     */
    String getUserUniqueId();

    /**
     * 设置 UserUniInfo
     * @param uniInfo unionId
     */
    void setUserUniqueId(String uniInfo);

    /**
     * 获取osdk类型
     */
    String getOsdkType();

    /**
     * 获取组件
     */
    String getComponents();

    /**
     * 设置是否处于云游戏环境
     */
    void setRunningCloud(boolean isRunningCloud);

    /**
     * 获取是否处于云游戏环境
     */
    boolean isRunningCloud();

    /**
     * 获取是否处于云游戏测试环境
     */
    boolean isCloudTest();

    /**
     * 设置是否处于云游戏测试环境
     */
    void setCloudTest(boolean cloudTest);

    /**
     * 获取游戏 Activity
     */
    Activity getGameActivity();

    /**
     * 获取应用上下文
     */
    Context getAppContext();

    /**
     * 获取配置
     */
    CommonConfig getConfig();

    /**
     * 获取当前环境
     */
    String getEnv();

    /**
     * 获取 Aweme 授权开关
     */
    boolean getAwemeAuthSwitch();

    /**
     * 第三方广告SDK接入开关
     */
    boolean getAdFeatureSwitch();

    /**
     * 第三方广告SDK归因参数
     */
    HashMap<String, Object> getAdAttribution();

    /**
     * 获取分享开关
     */
    boolean getShareSwitch();

    /**
     * 获取视频编辑开关
     */
    boolean getVideoEditSwitch();

    /**
     * 获取录屏开关
     */
    boolean getScreenSwitch();

    /**
     * 新增统计参数
     */
    void addEventExternalParam(String key, Object value);

    /**
     * 新增统计参数
     */
    void addEventExternalParams(HashMap<String, Object> params);

    /**
     * 新增debug info
     */
    void addDebugInfo(String key, String value);

    /**
     * 获取宿主版本名和版本号
     */
    Pair<String, Integer> getHostVersion();

    /**
     * 获取插件版本名和版本号
     */
    Pair<String, Integer> getPluginVersion();

    /**
     * 获取All plugin version
     *
     * @return value: version
     */
    Map<String, Integer> getAllPluginVersion();

    /**
     * 是否是插件化SDK
     */
    boolean isPluginSdk();

    /**
     * 是否支持打印Log
     */
    boolean isDebugMode();

    /**
     * 获取渠道ID
     */
    String getPackageChannel();

    /**
     * 获取归因参数
     */
    String getApkAttribution();
    
    /**
     * Same name and return type as GBCommonApi.getHumeChannel.
     */
    String getHumeChannel();

    /**
     * 获取归因参数
     */
    String getApkAttributionEx();

    /**
     * 获取跳转传入的参数
     */
    String getOpenExtraInfo();

    /**
     * 获取隐私协议
     */
    boolean isPrivacyAgreed();

    /**
     * 获取设置项
     */
    String getSettingsResponse();

    /**
     * 发送sdk内部log
     */
    void sendLog(String eventKey, JSONObject jsonObject);

    /**
     * 发送sdk内部log
     *
     * @param newApplog 是否发送全量新日志
     */
    void sendLog(final boolean newApplog, final String eventKey, final JSONObject jsonObject);

    /**
     * 发送sdk内部log
     *
     * @param newApplog 是否发送全量新日志
     */
    void sendLogWithCache(final String eventKey, final JSONObject jsonObject, final boolean newApplog);

    /**
     * 获取traceID
     */
    String getTraceId();

    /**
     * 获取会话ID
     */
    String getSessionValue();

    /**
     * 获取票据ID
     */
    String getTicketId();

    /**
     * 获取联运模式标识
     */
    int getUnionMode();

}
