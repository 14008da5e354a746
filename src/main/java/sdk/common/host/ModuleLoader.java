package sdk.common.host;

import android.content.Context;

/**
 * Customized module and class loading.
 */
public interface ModuleLoader {
    /**
     * This takes a fully qualified name and returns a raw Class for callers to cast.
     */
    Class loadClass(String qualifiedName);

    String[] getModules(Context context);
}
