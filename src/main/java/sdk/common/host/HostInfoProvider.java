/*
 * Supplies an app id, permission arrays, a Context and an SDK version.
 */
package sdk.common.host;

import android.content.Context;

public interface HostInfoProvider {
    String getAppId();

    String[] getPermissions();

    String[] getOptionalPermissions();

    Context getContext();

    String getSdkVersion();
}
