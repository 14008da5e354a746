// Stand-in for AppLog's OneKit registrar; only its registration key type is used.
package com.bytedance.applog.onekit;

public class DeviceComponentRegistrar {

    public static class a {
    }
}
