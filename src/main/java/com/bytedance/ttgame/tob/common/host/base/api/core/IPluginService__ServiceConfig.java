/*
 * Tells ServiceManager how to supply the service listed under the IPluginService name. newInstance
 * constructs a PluginService each time it is called, the name methods return the interface and
 * implementation as fully qualified strings, and isLifecycle answers false.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.common.host.main.plugin.PluginService;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Registers IPluginService with ServiceManager.
 */
public class IPluginService__ServiceConfig implements IServiceConfig {

    @Override
    public Object newInstance() {
        return new PluginService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.IPluginService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.main.plugin.PluginService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
