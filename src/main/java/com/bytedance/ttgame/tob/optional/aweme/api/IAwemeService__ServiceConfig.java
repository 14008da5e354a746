package com.bytedance.ttgame.tob.optional.aweme.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Registers IAwemeService with ServiceManager.
 */
public class IAwemeService__ServiceConfig implements IServiceConfig {

    @Override
    public Object newInstance() {
        return new com.bytedance.ttgame.tob.optional.aweme.impl.AwemeService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.aweme.api.IAwemeService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.aweme.impl.AwemeService";
    }

    @Override
    public boolean isLifecycle() {
        return true;
    }
}
