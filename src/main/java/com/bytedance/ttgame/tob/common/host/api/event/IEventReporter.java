package com.bytedance.ttgame.tob.common.host.api.event;

import com.bytedance.ttgame.tob.common.host.api.event.data.LoginRequestData;
import com.bytedance.ttgame.tob.common.host.api.event.data.LoginResultData;
import com.bytedance.ttgame.tob.common.host.api.event.data.PayRequestData;
import com.bytedance.ttgame.tob.common.host.api.event.data.PayResultData;
import com.bytedance.ttgame.tob.common.host.api.event.data.PlaySessionData;

/**
 * 统一事件埋点接口
 */
public interface IEventReporter {

    /**
     * 支付请求
     */
    void onPayRequest(PayRequestData data);

    /**
     * 支付结果
     */
    void onPayResult(PayResultData data);

    /**
     * 登录请求
     */
    void onLoginRequest(LoginRequestData data);

    /**
     * 登录结果
     */
    void onLoginResult(LoginResultData data);

    /**
     * 游戏会话
     */
    void onPlaySession(PlaySessionData data);
}
