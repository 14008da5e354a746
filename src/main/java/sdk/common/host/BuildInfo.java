/*
 * Compile-time constants for this library build: debug flag, package name, build type, flavor,
 * version name and code, plus the source branch and commit.
 */
package sdk.common.host;

public final class BuildInfo {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.common.host.base.impl";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "2.2.4.1";
  public static final int VERSION_CODE = 22401;
  public static final String FLAVOR = "tob";
  public static final String sourceBranch = "mirror/22401/master-2824646c";
  public static final String commitHash = "d5ea81d0c";
}
