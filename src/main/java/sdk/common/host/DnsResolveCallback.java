package sdk.common.host;

import java.util.List;

/**
 * Told the addresses a DnsResolveTask found.
 */
public interface DnsResolveCallback {
    void onResolved(String requestId, List<String> ips);
}
