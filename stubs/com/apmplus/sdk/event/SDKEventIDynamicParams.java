// Stand-in for the APM event SDK's per-report ids.
package com.apmplus.sdk.event;

public abstract class SDKEventIDynamicParams {
    public abstract String getDid();

    public abstract String getUserId();
}
