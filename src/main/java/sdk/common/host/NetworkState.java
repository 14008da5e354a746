/*
 * Integer codes for connection types, with INVALID as -1 and UNKNOWN as 0.
 */
package sdk.common.host;

public class NetworkState {

    public static final int WIFI = 2;

    public static final int ETHERNET = 4;

    public static final int MOBILE = 3;

    public static final int OFFLINE = 1;

    public static final int INVALID = -1;

    public static final int UNKNOWN = 0;
}
