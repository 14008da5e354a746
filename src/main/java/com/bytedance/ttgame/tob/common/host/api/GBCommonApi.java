/*
 * Declares the operations the SDK's common layer exposes to a game: preparing with a Context,
 * initializing from an Activity, identifying the user and game Activity, looking up other
 * services, and reading channel, attribution and cloud-environment values.
 */
package com.bytedance.ttgame.tob.common.host.api;

import android.app.Activity;
import android.content.Context;

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback;
import com.bytedance.ttgame.tob.common.host.api.event.IEventReporter;
import com.bytedance.ttgame.tob.framework.service.annotation.IService;

public interface GBCommonApi extends IService {

    void setUserId(String userId);

    void prepare(Context context);

    /**
     * GBCommonSDK.init forwards here only from the main process; other processes get
     * ERROR_FORBIDDEN instead.
     */
    void init(Activity activity, InitCallback callback);

    void setGameActivity(Activity gameActivity);

    boolean isInited();

    <T extends IService> T getService(Class<T> clazz);

    IEventReporter getEventReporter();

    String getPackageChannel();

    String getApkAttribution();

    String getHumeSDKVersion();

    String getHumeChannel();

    String getApkAttributionEx();

    String getOpenExtraInfo();

    boolean isRunningCloud();
}
