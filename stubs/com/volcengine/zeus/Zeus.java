// Stand-in for the Zeus plugin framework: every plugin ships inside the app, so nothing is downloaded.
package com.volcengine.zeus;

import com.volcengine.zeus.log.IZeusLogger;
import com.volcengine.zeus.plugin.Plugin;
import com.volcengine.zeus.plugin.PluginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Zeus {

    /** State events: a plugin is loaded and ready, or could not be had. */
    public static final int EVENT_LOADED = 1;
    public static final int EVENT_FETCH_FAILED = 2;

    private static final List<ZeusPluginStateListener> sListeners = new CopyOnWriteArrayList<>();
    private static IZeusLogger sLogger;

    /** Nothing is downloaded, so the permission has nothing to govern. */
    public static void setAllowDownloadPlugin(String packageName, int version, boolean allow) {
    }

    /** Zeus is ready from the start: there is nothing to install. */
    public static boolean hasInit() {
        return true;
    }

    public static Plugin getPlugin(String packageName) {
        return PluginManager.getInstance().getPlugin(packageName);
    }

    public static void setLogger(IZeusLogger logger) {
        sLogger = logger;
    }

    public static void registerPluginStateListener(ZeusPluginStateListener listener) {
        sListeners.add(listener);
    }

    /** Nothing is ever downloaded, so the download directory holds nothing to install. */
    public static void installFromDownloadDir() {
        if (sLogger != null) {
            sLogger.i("Zeus", "installFromDownloadDir: nothing downloaded");
        }
    }

    /** A plugin that ships in the app is reported loaded; any other cannot be fetched. */
    public static void fetchPlugin(String packageName) {
        Plugin plugin = getPlugin(packageName);
        if (sLogger != null) {
            sLogger.i("Zeus", "fetchPlugin " + packageName + (plugin != null ? ": bundled" : ": not bundled"));
        }
        for (ZeusPluginStateListener listener : sListeners) {
            if (plugin != null) {
                listener.onStateChangeOnCurThread(packageName, EVENT_LOADED, plugin.mVersionCode);
            } else {
                listener.onStateChangeOnCurThread(packageName, EVENT_FETCH_FAILED, "not bundled");
            }
        }
    }
}
