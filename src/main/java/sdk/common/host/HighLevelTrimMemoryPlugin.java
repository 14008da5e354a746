/*
 * Hook plugin that keeps the Application from attach and passes it to HighLevelTrimMemory.optimize
 * on start, while enableHook separately calls SysOptimizer.hookOptimizerEnable; stop and destroy
 * do nothing.
 */
package sdk.common.host;

import android.app.Application;

import com.bytedance.sysoptimizer.HighLevelTrimMemory;
import com.bytedance.sysoptimizer.SysOptimizer;

public class HighLevelTrimMemoryPlugin extends HookPlugin {
    private Application application;

    @Override
    public String getName() {
        return "HighLevelTrimMemoryPlugin";
    }

    @Override
    public void attach(Application application) {
        super.attach(application);
        this.application = application;
    }

    @Override
    public void start() {
        // There is no null check here, so the field is passed as it stands even if attach never
        // ran.
        HighLevelTrimMemory.optimize(application);
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void enableHook() {
        SysOptimizer.hookOptimizerEnable();
    }
}
