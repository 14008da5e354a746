/*
 * Process-wide, mutable lists of endpoint addresses: one for fetching settings and one for posting
 * performance data, each seeded with one entry.
 */
package sdk.common.host;

import java.util.ArrayList;
import java.util.List;

public class ApmUrls {
  public static final List<String> settingsUrls = new ArrayList<>();
  public static final List<String> collectUrls = new ArrayList<>();
  static {
    settingsUrls.add("https://apmplus.volces.com/settings/get");
    collectUrls.add("https://apmplus.volces.com/monitor/collect/c/performance/");
  }
}
