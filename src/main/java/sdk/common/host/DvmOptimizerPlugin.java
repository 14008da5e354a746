/*
 * Plugin that keeps the Application given to attach and, on start, passes it to
 * DvmOptimizer.optDvmLinearAllocBuffer; stop and destroy do nothing.
 */
package sdk.common.host;

import android.app.Application;

import com.bytedance.sysoptimizer.DvmOptimizer;

public class DvmOptimizerPlugin extends Plugin {
    private Application application;

    @Override
    public String getName() {
        return "DvmOptimizerPlugin";
    }

    @Override
    public void attach(Application application) {
        super.attach(application);
        this.application = application;
    }

    @Override
    public void start() {
        // The null check skips the call when start runs before attach has stored an application.
        if (application != null) {
            DvmOptimizer.optDvmLinearAllocBuffer(application);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }
}
