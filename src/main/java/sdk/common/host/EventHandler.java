package sdk.common.host;

/**
 * Sends the payloads of one event type.
 */
public interface EventHandler {
    void handle(byte[] data);
}
