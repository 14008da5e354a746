// Stand-in for Zeus's plugin state listener: called on the thread that changed a plugin's state.
package com.volcengine.zeus;

public abstract class ZeusPluginStateListener {
    public abstract void onStateChangeOnCurThread(String pkgName, int eventType, Object... objects);
}
