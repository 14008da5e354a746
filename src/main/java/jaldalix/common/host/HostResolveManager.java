/*
 * Adapts HostResolver to HostResolveResult. A non-forced resolve returns the cached record while
 * it is fresh, and its addresses go into ipList with strategy HTTPDNS, leaving preferredIpList
 * empty. A null record stays null.
 */
package jaldalix.common.host;

/**
 * Answers CustomDns from the HostResolver.
 */
public final class HostResolveManager {

    private static final HostResolveManager sInstance = new HostResolveManager();

    public static HostResolveManager getInstance() {
        return sInstance;
    }

    public HostResolveResult getResult(String host) {
        HostRecord record = HostResolver.getInstance().resolve(host, false);
        if (record == null) {
            return null;
        }
        HostResolveResult result = new HostResolveResult();
        result.ipList.addAll(record.ips);
        result.strategy = HostResolveResult.ResolveStrategy.HTTPDNS;
        return result;
    }
}
