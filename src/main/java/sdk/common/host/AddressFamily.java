/*
 * Lists the address families a host can report: unspecified, IPv4 or IPv6.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;

public enum AddressFamily {
    ADDRESS_FAMILY_UNSPECIFIED,
    ADDRESS_FAMILY_IPV4,
    ADDRESS_FAMILY_IPV6;

    public static ChangeQuickRedirect changeQuickRedirect;
}
