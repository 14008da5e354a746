/*
 * Tells ServiceManager how to supply the service listed under the ICoreDataService name. Each
 * newInstance call constructs a CoreDataService, the name methods pair the interface with that
 * implementation as fully qualified strings, and isLifecycle answers false.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;

/**
 * Registers ICoreDataService with ServiceManager.
 */
public class ICoreDataService__ServiceConfig implements IServiceConfig {

    @Override
    public Object newInstance() {
        return new com.bytedance.ttgame.tob.common.host.base.impl.core.CoreDataService();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.base.impl.core.CoreDataService";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
}
