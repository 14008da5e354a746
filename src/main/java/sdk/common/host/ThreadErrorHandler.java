package sdk.common.host;

/**
 * Receives what a pool thread throws.
 */
public interface ThreadErrorHandler {
    void handleError(Throwable t);
}
