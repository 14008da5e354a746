/*
 * Names the handshake kinds: unknown, resumed or full.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;

public enum HandshakeType {
    HANDSHAKE_UNKNOWN,
    HANDSHAKE_RESUME,
    HANDSHAKE_FULL;

    public static ChangeQuickRedirect changeQuickRedirect;
}
