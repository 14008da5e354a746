/*
 * Single-method listener that receives HostEvent objects.
 */
package sdk.common.host;

public interface HostCallback {
    void onEvent(HostEvent event);
}
