// Stand-in for a Zeus plugin: its package name, version and class loader.
package com.volcengine.zeus.plugin;

public class Plugin {
    public final String mPkgName;
    public final int mVersionCode;
    public final ClassLoader mClassLoader;

    public Plugin(String pkgName, int versionCode, ClassLoader classLoader) {
        mPkgName = pkgName;
        mVersionCode = versionCode;
        mClassLoader = classLoader;
    }
}
