/*
 * Exposes compile-time build constants: a debug flag, version name and code, library package name
 * and build type.
 */
package jaldalix.optional.aweme;

public final class BuildInfo {
    public static final boolean DEBUG = false;
    public static final String VERSION_NAME = "1.0.1-rc.7";
    public static final int VERSION_CODE = 1000157;

    public static final String LIBRARY_PACKAGE_NAME = "com.android.sdk.bdticketguard";
    public static final String BUILD_TYPE = "release";
}
