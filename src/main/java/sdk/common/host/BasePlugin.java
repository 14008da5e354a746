package sdk.common.host;

import android.app.Application;

/**
 * A plugin set up in init(), which attach() calls.
 */
public abstract class BasePlugin extends Plugin {

    @Override
    public void attach(Application application) {
        super.attach(application);
        init(application);
    }

    public void init(Application application) {
    }
}
