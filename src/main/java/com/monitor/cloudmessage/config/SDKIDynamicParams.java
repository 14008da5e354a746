/*
 * Abstract provider of a device id and user id, required by SDKCloudInitConfig.Builder.build().
 */
package com.monitor.cloudmessage.config;

import com.meituan.robust.ChangeQuickRedirect;

public abstract class SDKIDynamicParams {

    public static ChangeQuickRedirect changeQuickRedirect;

    public abstract String getDid();

    public abstract String getUserId();
}
