package sdk.common.host;

/**
 * Decides whether a log body of one type is sent.
 */
public interface LogFilter {
    boolean accepts(String body);
}
