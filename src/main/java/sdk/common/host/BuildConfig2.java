/*
 * Holds fixed build constants: a release build type with DEBUG off, and a library package name.
 */
package sdk.common.host;

public final class BuildConfig2 {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.framework.service.extension.zeus";
}
