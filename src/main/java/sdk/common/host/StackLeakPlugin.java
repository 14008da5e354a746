/*
 * Plugin that runs StackLeakChecker with settings fixed at construction: a threshold, an interval,
 * package filters and a listener. start registers the listener, sets the threshold and interval,
 * then enables the checker with the context and filters. stop disables it again. Unlike the other
 * plugins here, it gets its context from the constructor rather than from init.
 */
package sdk.common.host;

import android.content.Context;

import com.bytedance.sysoptimizer.StackLeakChecker;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class StackLeakPlugin extends BasePlugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    private int mThreshold;
    private Context mContext;
    private long interval;
    private StackLeakChecker.StackLeakListener listener;
    private String[] filterPackages;


    public StackLeakPlugin(Context context, int threshold, long internal, String[] filterPackages, StackLeakChecker.StackLeakListener listener) {
        this.mThreshold = 10;
        this.interval = 10000000;
        this.mContext = context;
        this.mThreshold = threshold;
        this.interval = internal;
        this.filterPackages = filterPackages;
        this.listener = listener;
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "9ac263fa59948997aee7db4088f1ed02") != null) {
            return;
        }
        super.start();
        // Registering and configuring come before enableChecker, so the checker starts with the
        // listener, threshold and interval already set.
        StackLeakChecker.registerStackLeakListener(listener);
        StackLeakChecker.setInterval(mThreshold, interval);
        StackLeakChecker.enableChecker(mContext, filterPackages);
    }

    @Override
    public void stop() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "d889e5100144efc5efeb0a56d3edb2ba") != null) {
            return;
        }
        super.stop();
        StackLeakChecker.disableChecker();
    }

    @Override
    public String getName() {
        return "StackCheckPlugin";
    }
}
