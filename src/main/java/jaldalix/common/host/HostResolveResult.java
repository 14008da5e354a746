package jaldalix.common.host;

import java.util.ArrayList;
import java.util.List;

/**
 * The addresses CustomDns hands out for a host, preferred ones first, and where they came from.
 */
public class HostResolveResult {

    public enum ResolveStrategy {
        UNKNOWN, HTTPDNS
    }

    public final List<String> preferredIpList = new ArrayList<>();
    public final List<String> ipList = new ArrayList<>();
    public ResolveStrategy strategy = ResolveStrategy.UNKNOWN;
}
