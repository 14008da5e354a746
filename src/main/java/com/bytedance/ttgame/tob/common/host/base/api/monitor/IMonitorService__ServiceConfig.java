/*
 * Tells ServiceManager how to supply the service listed under the IMonitorService name. Every
 * newInstance call constructs a MonitorService from the apm package, the name methods give the
 * interface and implementation as fully qualified strings, and isLifecycle answers false.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Registers IMonitorService with ServiceManager.
 */
public class IMonitorService__ServiceConfig implements IServiceConfig {

    @Override
    public Object newInstance() {
        return new com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor.MonitorService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor.MonitorService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
