/*
 * Holds DNS and connect start/end times in milliseconds, each -1 until recorded.
 */
package jaldalix.common.host;

public class ConnectionTiming {
    boolean dnsDone = false;
    boolean connectDone = false;
    long dnsStartMillis = -1;
    long dnsEndMillis = -1;
    long connectStartMillis = -1;
    long connectEndMillis = -1;

    ConnectionTiming() {
    }
}
