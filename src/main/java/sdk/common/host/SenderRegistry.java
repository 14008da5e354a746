/*
 * Process-wide lookup tables keyed by a type string, mapping each type to one LogSender and one
 * LogFilter. Registering again for a type replaces the earlier entry.
 */
package sdk.common.host;

import android.text.TextUtils;

import java.util.concurrent.ConcurrentHashMap;

public class SenderRegistry {
  private static final ConcurrentHashMap<String, LogSender> senders = new ConcurrentHashMap<>();
  private static final ConcurrentHashMap<String, LogFilter> filters = new ConcurrentHashMap<>();
  public static void registerSender(String type, LogSender sender) {
    senders.put(type, sender);
  }

  public static LogSender getSender(String type) {
    return senders.get(type);
  }

  public static void registerFilter(String type, LogFilter filter) {
    filters.put(type, filter);
  }

  public static LogFilter getFilter(String type) {
    return filters.get(type);
  }

  public static boolean passesFilter(String type, String body) {
    // A null or empty body is always rejected, even for a type with no filter.
    if (TextUtils.isEmpty(body)) {
      return false;
    }
    LogFilter filter = filters.get(type);
    // A type with no registered filter accepts any non-empty body.
    return filter == null || filter.accepts(body);
  }
}
