/*
 * Millisecond limits at or above which TimedTask reports queue wait or run time.
 */
package sdk.common.host;

public class TimeThresholds {
    public static final long QUEUE_WAIT_THRESHOLD_MS = 10000;
    public static final long EXECUTE_THRESHOLD_MS = 5000;
}
