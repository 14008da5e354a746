/*
 * Combines several ModuleLoader implementations behind one singleton that is itself a
 * ModuleLoader. The constructor registers DefaultExtension first. It then creates each class named
 * in extensionClassNames by reflection and skips any that fail. addExtensions can append more
 * loaders later. getModules merges every loader's module names into one array without duplicates.
 * loadClass asks the loaders in registration order and returns the first class that is not null.
 */
package sdk.common.host;

import android.content.Context;
import android.util.Log;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class ExtensionManager implements ModuleLoader {
    private static final String TAG = "ExtManager";
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Built eagerly when the class initializes, so the constructor's reflective loading runs once,
     * on first access to ExtensionManager.
     */
    public static final ExtensionManager INSTANCE = new ExtensionManager();

    /**
     * Order matters: loadClass stops at the first loader that returns a class, so
     * DefaultExtension, added first, wins for any name it can resolve. Copy-on-write lets the
     * loops in getModules and loadClass iterate a snapshot while addExtensions appends.
     */
    private final List<ModuleLoader> extensions = new CopyOnWriteArrayList<>();

    private final static String[] extensionClassNames = {"com.bytedance.ttgame.tob.framework.service.extension.zeus.ZeusExtension"};

    private ExtensionManager() {
        extensions.add(new DefaultExtension());
        for (String className:extensionClassNames
             ) {
           // Throwable is caught rather than Exception, so a missing class, a failed cast to
           // ModuleLoader or a linkage error only logs a warning and the remaining loaders stay
           // registered.
           try {
               ModuleLoader extension = (ModuleLoader) Class.forName(className).newInstance();
               extensions.add(extension);
           }catch (Throwable e) {
               Log.w(TAG,"Load extension "+className+" failed",e);
           }
        }
    }

    public void addExtensions(List<ModuleLoader> extension) {
        // A non-null PatchProxy result means a patch handled the call, so the body is skipped; the
        // same guard opens every method below.
        if (PatchProxy.proxy(new Object[]{extension}, this, changeQuickRedirect, false, "d93ae9b78d8cba7b8377ed2b7eb8bedb") != null) {
            return;
        }
        // Added loaders go after the built-in ones and are consulted last by loadClass; passing a
        // null list makes addAll throw.
        extensions.addAll(extension);
    }


    @Override
    public String[] getModules(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "8f0ac91ac96bc92e8f8d62ceac64655e");
        if (result != null) {
            return (String[]) result.result;
        }
        // The set drops names reported by more than one loader, and its order is unspecified. For
        // example, loaders returning {a, b} and {b, c} give three names in some order.
        Set<String> modules = new HashSet<>();
        for (ModuleLoader extension : extensions) {
            String[] ms = extension.getModules(context);
            // A loader may return null, as DefaultExtension does when listing fails; it then
            // contributes nothing.
            if (ms != null) {
                modules.addAll(Arrays.asList(ms));
            }
        }
        return modules.toArray(new String[modules.size()]);
    }

    @Override
    public Class loadClass(String className) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{className}, this, changeQuickRedirect, false, "06f5cef712576fd43d84964a24592376");
        if (result != null) {
            return (Class) result.result;
        }
        for (ModuleLoader extension : extensions) {
            Class c = extension.loadClass(className);
            if (c != null) {
                return c;
            }
        }
        // Reached only when every loader returned null for this name.
        return null;
    }

    public static class DefaultExtension implements ModuleLoader {
        public static ChangeQuickRedirect changeQuickRedirect;

        /**
         * Only ExtensionManager, as the enclosing class, can create an instance through this
         * private constructor.
         */
        private DefaultExtension() {
        }

        @Override
        public String[] getModules(Context context) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, "8436b48b5293301d14f0b6a4887231a4");
            if (result != null) {
                return (String[]) result.result;
            }
            // Module names are the entry names under the jaldalix_services assets directory. Returns
            // null on failure, and the aggregate ignores that.
            try {
                String[] apps = context.getAssets().list("jaldalix_services");
                return apps;
            } catch (Exception e) {
                Log.w(TAG, "list jaldalix_services failed", e);
            }
            return null;
        }

        @Override
        public Class loadClass(String className) {
            PatchProxyResult result = PatchProxy.proxy(new Object[]{className}, this, changeQuickRedirect, false, "b0596473835d84ee9e5e6481353b43e6");
            if (result != null) {
                return (Class) result.result;
            }
            try {
                // Class.forName resolves through the class loader of this class, so only names
                // visible to it load. A caught failure becomes null, and ExtensionManager then
                // moves on to the next loader.
                return Class.forName(className);
            } catch (Exception e) {
                Log.w(TAG, "load class for " + className + " failed", e);
            }
            return null;
        }
    }


}
