// Stand-in for the Zeus plugin registry: the installed plugins by package name.
package com.volcengine.zeus.plugin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginManager {
    private static final PluginManager sInstance = new PluginManager();
    private final Map<String, Plugin> mPlugins = new ConcurrentHashMap<>();

    public static PluginManager getInstance() {
        return sInstance;
    }

    public Plugin getPlugin(String packageName) {
        return packageName == null ? null : mPlugins.get(packageName);
    }
}
