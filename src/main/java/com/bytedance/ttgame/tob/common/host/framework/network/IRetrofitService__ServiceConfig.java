/*
 * ServiceManager loads this class by appending "__ServiceConfig" to IRetrofitService's name. The
 * two strings below spell out the interface and the class that newInstance builds.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Registers IRetrofitService with ServiceManager.
 */
public class IRetrofitService__ServiceConfig implements IServiceConfig {

    @Override
    public Object newInstance() {
        // Each call builds a new RetrofitService, and ServiceManager keeps the first one.
        return new RetrofitService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.framework.network.RetrofitService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
