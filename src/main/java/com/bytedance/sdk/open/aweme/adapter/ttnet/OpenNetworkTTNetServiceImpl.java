/*
 * Supplies the host's network service by wrapping each OpenHostRequest in a new
 * OpenTTNetRetrofitCall, unless a Robust patch answers the call first.
 */
package com.bytedance.sdk.open.aweme.adapter.ttnet;

import com.bytedance.sdk.open.aweme.core.OpenNetworkService;
import com.bytedance.sdk.open.aweme.core.net.IOpenHostNetCall;
import com.bytedance.sdk.open.aweme.core.net.OpenHostRequest;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

/**
 * Description: network服务
 */
public class OpenNetworkTTNetServiceImpl implements OpenNetworkService {
    public static ChangeQuickRedirect changeQuickRedirect;

    @Override
    public IOpenHostNetCall newCall(OpenHostRequest request) {
        // PatchProxy.proxy gets the arguments, this instance, the static redirect field and a
        // method key; a non-null result means a patch handled the call, and its value is returned
        // in place of the new call.
        PatchProxyResult result = PatchProxy.proxy(new Object[]{request}, this, changeQuickRedirect, false,
                "5c09246b9869c3fd2cb7c35e553db717");
        if (result != null) {
            return (IOpenHostNetCall) result.result;
        }
        return new OpenTTNetRetrofitCall(request);
    }

}
