/*
 * ServiceManager loads this class by appending "__ServiceConfig" to IShareService's name. The two
 * strings below spell out the interface and the class that newInstance builds.
 */
package com.bytedance.ttgame.tob.optional.share.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.bytedance.ttgame.tob.optional.share.impl.ShareService;

/**
 * Registers IShareService with ServiceManager.
 */
public class IShareService__ServiceConfig implements IServiceConfig {

    @Override
    public Object newInstance() {
        // Each call builds a new ShareService, and ServiceManager keeps the first one.
        return new ShareService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.optional.share.api.IShareService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.optional.share.impl.ShareService";
    }

    @Override
    public boolean isLifecycle() {
        return true;
    }
}
