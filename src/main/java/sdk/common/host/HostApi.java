package sdk.common.host;

import java.util.List;

/**
 * The HTTP DNS service: the addresses it knows for a host (empty when none).
 */
public interface HostApi {
    List<String> lookup(String host) throws Exception;
}
