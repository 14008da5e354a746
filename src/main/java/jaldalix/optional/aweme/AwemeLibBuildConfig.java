/*
 * Compile-time constants for the library's release build: the same version name and flavor as the
 * impl config, but version code 22401.
 */
package jaldalix.optional.aweme;

public final class AwemeLibBuildConfig {
  public final static String LIBRARY_PACKAGE_NAME = "com.bytedance.ttgame.tob.optional.aweme_impl";
  public final static boolean DEBUG = false;
  public final static int VERSION_CODE = 22401;
  public final static String VERSION_NAME = "2.2.4.1";
  public final static String FLAVOR = "tob";
  public final static String BUILD_TYPE = "release";
}
