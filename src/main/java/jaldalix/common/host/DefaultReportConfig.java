/*
 * Supplies the fallback reporting settings that ReportConfigManager stores under the "default" key
 * and uses whenever a channel has no registered config of its own.
 */
package jaldalix.common.host;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.List;

import org.json.JSONObject;

public class DefaultReportConfig implements ReportConfig {
    public static ChangeQuickRedirect changeQuickRedirect;
    @Override
    public int reportInterval() {
        return 120;
    }

    @Override
    public int reportCount() {
        return 100;
    }

    @Override
    public List<String> reportUrl(String action) {
        // No upload URLs by default, so callers get null for every action.
        return null;
    }

    @Override
    public JSONObject reportJsonHeaderInfo() {
        return null;
    }

    @Override
    public int reportFailRepeatCount() {
        return 4;
    }

    @Override
    public int reportFailRepeatBaseTime() {
        return 15;
    }

    @Override
    public boolean getRemoveSwitch() {
        return false;
    }
}
