package sdk.common.host;

import android.app.Application;

/**
 * A system-optimizer plugin: attached to the application, then started, stopped and destroyed.
 * Unless it says otherwise, a plugin starts at StartTiming.IMMEDIATE.
 */
public abstract class Plugin {

    private Application application;

    public abstract String getName();

    public void attach(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public StartTiming getStartTiming() {
        return StartTiming.IMMEDIATE;
    }

    public void start() {
    }

    public void stop() {
    }

    public void destroy() {
    }
}
