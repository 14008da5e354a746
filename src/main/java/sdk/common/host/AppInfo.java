/*
 * Declares the host values the SDK reads: app version, channel, device id, app key, region, SDK
 * identity, package, build number, platform and network type.
 */
package sdk.common.host;

/**
 * Provides information about the app and framework environment.
 */
public interface AppInfo {
    int getVersionCode();

    String getVersionName();

    String getChannel();

    String getDeviceId();

    String getAppKey();

    String getRegion();

    int getSdkVersion();

    String getSdkName();

    String getPackageName();

    String getBuildNumber();

    int getPlatform();

    int getNetworkType();

    @Deprecated
    long getTimestamp();
}
