/*
 * Tells ServiceManager how to supply the service listed under the IAppLogService name. newInstance
 * builds a new AppLogService on every call, the two methods give the interface and implementation
 * as fully qualified names, and isLifecycle answers false.
 */
package com.bytedance.ttgame.tob.common.host.base.api.applog;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Registers IAppLogService with ServiceManager.
 */
public class IAppLogService__ServiceConfig implements IServiceConfig {

    @Override
    public Object newInstance() {
        return new com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.applog.AppLogService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
