/*
 * Compile-time constants for this module's release build: package name, debugging off, flavor,
 * version name, and version code 10000.
 */
package jaldalix.optional.aweme;

public final class AwemeImplBuildConfig {
  public final static String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.optional.aweme.impl";
  public final static boolean DEBUG = false;
  public final static int VERSION_CODE = 10000;
  public final static String VERSION_NAME = "2.2.4.1";
  public final static String FLAVOR = "tob";
  public final static String BUILD_TYPE = "release";
}
