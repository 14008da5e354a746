/*
 * Plugin wrapper that turns on MTK_PVR_Optimizer from the sysoptimizer library for the application
 * it was given. init must run before start, because start passes the stored Application together
 * with the SIGSEGV flag chosen at construction. stop and destroy do nothing, so nothing here turns
 * the optimizer off again.
 */
package sdk.common.host;

import android.app.Application;

import com.bytedance.sysoptimizer.MTK_PVR_Optimizer;
import com.bytedance.sysoptimizer.SysOptimizer;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class MtkPvrOptimizerPlugin extends BaseOptimizerPlugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Application application;
    /**
     * Applied in start through setAlwaysCatchSIGSEGV before enable is called, so the setting is in
     * place when the optimizer is enabled.
     */
    private boolean alwaysCatchSigsegv = false;

    public MtkPvrOptimizerPlugin(boolean alwaysCatchSigsegv) {
        this.alwaysCatchSigsegv = alwaysCatchSigsegv;
    }

    @Override
    public void init(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, changeQuickRedirect, false, "2ff42d39e6a1b794d4da63b9d4e6a858") != null) {
            return;
        }
        super.init(application);
        this.application = application;
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "1928337bd5dff6ef04e647d4d90c2f0e") != null) {
            return;
        }
        MTK_PVR_Optimizer.setAlwaysCatchSIGSEGV(this.alwaysCatchSigsegv);
        MTK_PVR_Optimizer.enable(this.application);
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getName() {
        return "MTK_PVR_OptimizerPlugin";
    }

    @Override
    public void enableHook() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "b17cd265af150ae207f4af61f5b340e5") != null) {
            return;
        }
        // Uses no plugin state, so it can be called whether or not init or start has run.
        SysOptimizer.hookOptimizerEnable();
    }
}
