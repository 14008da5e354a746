/*
 * Base class whose methods return null or 0 by default; subclasses override them to supply process
 * names, extras, so names and a process flag.
 */
package sdk.common.host;

import com.meituan.robust.ChangeQuickRedirect;

import java.util.Map;

public abstract class PluginInfo2 {
    public static ChangeQuickRedirect changeQuickRedirect;

    public String[] getProcessNames() {
        return null;
    }

    public Map<String, String> getExtras() {
        return null;
    }

    public String[] getSoNames() {
        return null;
    }

    public int getProcessFlag() {
        return 0;
    }
}
