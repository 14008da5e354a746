/*
 * Pluggable upload hook that sends raw log bytes to a URL and returns the response.
 */
package sdk.common.host;

public interface LogSender {
  LogResponse sendLog(String url, byte[] logData);
}
