package sdk.common.host;

import java.util.List;

/**
 * The outcome of one host resolution.
 */
public class HostEvent {
    public final String host;
    public final List<String> ips;

    public HostEvent(String host, List<String> ips) {
        this.host = host;
        this.ips = ips;
    }
}
