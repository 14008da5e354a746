// Stand-in for the Zeus plugin framework: every plugin ships inside the app, so nothing is downloaded; download permissions are kept per plugin.
package com.volcengine.zeus;

import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.plugin.PluginManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Zeus {

    private static final Map<String, Boolean> sAllowDownload = new ConcurrentHashMap<>();

    public static void setAllowDownloadPlugin(String packageName, int version, boolean allow) {
        sAllowDownload.put(packageName + "@" + version, allow);
    }

    public static boolean isAllowDownloadPlugin(String packageName, int version) {
        Boolean allow = sAllowDownload.get(packageName + "@" + version);
        return allow == null || allow;
    }

    /** Zeus is ready from the start: there is nothing to install. */
    public static boolean hasInit() {
        return true;
    }

    public static Plugin getPlugin(String packageName) {
        return PluginManager.getInstance().getPlugin(packageName);
    }
}
