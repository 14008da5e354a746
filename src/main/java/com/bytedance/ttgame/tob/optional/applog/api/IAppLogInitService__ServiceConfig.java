/*
 * ServiceManager loads this class by appending "__ServiceConfig" to IAppLogInitService's name. The
 * two strings below spell out the interface and the class that newInstance builds.
 */
package com.bytedance.ttgame.tob.optional.applog.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Registers IAppLogInitService with ServiceManager.
 */
public class IAppLogInitService__ServiceConfig implements IServiceConfig {

    @Override
    public Object newInstance() {
        // Each call builds a new AppLogInitService, and ServiceManager keeps the first one.
        return new com.bytedance.ttgame.tob.optional.applog.impl.AppLogInitService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.applog.impl.AppLogInitService";
    }

    @Override
    public boolean isLifecycle() {
        return true;
    }
}
