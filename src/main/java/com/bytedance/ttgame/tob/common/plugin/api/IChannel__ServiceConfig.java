/*
 * ServiceManager loads this class by appending "__ServiceConfig" to IChannel's name. The two
 * strings below spell out the interface and the class that newInstance builds.
 */
package com.bytedance.ttgame.tob.common.plugin.api;

import com.bytedance.ttgame.tob.common.plugin.impl.ChannelImpl;
import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Registers IChannel with ServiceManager.
 */
public class IChannel__ServiceConfig implements IServiceConfig {

    @Override
    public Object newInstance() {
        // Each call builds a new ChannelImpl, and ServiceManager keeps the first one.
        return new ChannelImpl();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.plugin.api.IChannel";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.plugin.impl.ChannelImpl";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
