/*
 * Tells ServiceManager how to build the IPluginContext service. newInstance delegates to
 * newInstance_2, which returns the object from PluginContextFactory unless PatchProxy supplies a
 * result first. getApiName and getImplName return fixed class names as strings, and isLifecycle
 * reports false.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import sdk.common.host.PluginContextFactory;

public class IPluginContext__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "be9debd26be0cdb229f21f059c4fa630");
        if (result != null) {
            return (Object) result.result;
        }
        return newInstance_2();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.main.BaseChannel";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
    public IPluginContext newInstance_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "be9debd26be0cdb229f21f059c4fa630");
        if (result != null) {
            return (IPluginContext) result.result;
        }
        // The factory's returned context becomes the service instance; getImplName's string is
        // only reported, not used here to create it.
        return new PluginContextFactory().getPluginContext();
    }
}
