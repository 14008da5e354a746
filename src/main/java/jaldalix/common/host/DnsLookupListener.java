package jaldalix.common.host;

import java.util.ArrayList;
import java.util.List;

/**
 * Told by CustomDns which addresses a host first resolved to, and how.
 */
public class DnsLookupListener {
    public final List<String> resolvedIps = new ArrayList<>();
    public volatile HostResolveResult.ResolveStrategy strategy = HostResolveResult.ResolveStrategy.UNKNOWN;
}
