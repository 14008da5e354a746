/*
 * Tells ServiceManager how to build the GBCommonApi implementation. newInstance delegates to
 * newInstance_2, which builds the object through CommonApiServiceFactory unless PatchProxy
 * supplies a result first. getApiName and getImplName report fixed class names as strings, and
 * isLifecycle reports false.
 */
package com.bytedance.ttgame.tob.common.host.api;

import com.bytedance.ttgame.tob.framework.service.annotation.IServiceConfig;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import sdk.common.host.CommonApiServiceFactory;

public class GBCommonApi__ServiceConfig implements IServiceConfig {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public Object newInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "ca4ab23b0e3ae7977f760b059f38c906");
        if (result != null) {
            return (Object) result.result;
        }
        return newInstance_2();
    }

    @Override
    public String getApiName() {
        return "com.bytedance.ttgame.tob.common.host.api.GBCommonApi";
    }

    @Override
    public String getImplName() {
        return "com.bytedance.ttgame.tob.common.host.main.BaseChannel";
    }

    @Override
    public boolean isLifecycle() {
        return false;
    }
    public GBCommonApi newInstance_2() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
                "ca4ab23b0e3ae7977f760b059f38c906");
        if (result != null) {
            return (GBCommonApi) result.result;
        }
        // The object returned here, not a class created from the getImplName string, becomes the
        // service instance.
        return new CommonApiServiceFactory().createCommonApi();
    }
}
