package com.bytedance.ttgame.tob.framework.service.annotation;

import android.content.Context;

/**
 * A service that also receives the SDK lifecycle names sent through ServiceManager.dispatchLifecycle.
 */
public interface ILifecycleService extends IService {

    void onLifecycle(Context context, String lifecycle);
}
