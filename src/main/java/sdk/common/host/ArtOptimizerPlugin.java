/*
 * Plugin that keeps the Application given to attach and, on start, passes it to
 * ArtOptimizer.optSuspendTimeout; stop and destroy do nothing.
 */
package sdk.common.host;

import android.app.Application;

import com.bytedance.sysoptimizer.ArtOptimizer;

public class ArtOptimizerPlugin extends Plugin {
    private Application application;

    @Override
    public String getName() {
        return "ArtOptimizerPlugin";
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
            ArtOptimizer.optSuspendTimeout(application);
        }
    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }
}
