/*
 * Compile-time constants for a second release, non-debug library package.
 */
package sdk.common.host;

public final class ServiceBuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.framework.service.common";
  public static final String BUILD_TYPE = "release";
}
