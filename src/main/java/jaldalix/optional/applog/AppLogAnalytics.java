/*
 * Forwards analytics events to AppLog, taking parameters as either a Bundle or a JSONObject. Each
 * method first offers the call to the patch proxy and returns without logging when that proxy
 * returns a non-null result.
 */
package jaldalix.optional.applog;

import android.os.Bundle;

import com.bytedance.applog.AppLog;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.onekit.service.Analytics;

import org.json.JSONObject;

public class AppLogAnalytics implements Analytics {

  public static ChangeQuickRedirect changeQuickRedirect;

  public void a(String str, Bundle bundle) {
    if (PatchProxy.proxy(new Object[]{str, bundle}, this, changeQuickRedirect, false, "0eb1b41fce7123e6f8cdd0e0fd3850fe") != null) {
      return;
    }
    AppLog.onEventV3(str, bundle);
  }

  public void a(String str, JSONObject jSONObject) {
    if (PatchProxy.proxy(new Object[]{str, jSONObject}, this, changeQuickRedirect, false, "6014d6c8d40bb28cc6c175a040589923") != null) {
      return;
    }
    AppLog.onEventV3(str, jSONObject);
  }
}
