/*
 * Callback run by the periodic tickers with the current wall-clock time in milliseconds.
 */
package sdk.common.host;

public interface TimeListener {
    void onTimeEvent(long timeMillis);
}
