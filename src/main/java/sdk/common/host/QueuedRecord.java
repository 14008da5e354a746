package sdk.common.host;

/**
 * One queued event payload and the type that picks its handler.
 */
final class QueuedRecord {
    final String type;
    final byte[] data;

    QueuedRecord(String type, byte[] data) {
        this.type = type;
        this.data = data;
    }
}
