/*
 * Plugin that starts SmFakeNameHandler for the Application it receives in init. start relies on
 * init having stored that Application, and does nothing when it has not. stop and destroy are
 * empty, so the handler is never stopped from here.
 */
package sdk.common.host;

import android.app.Application;

import com.bytedance.sysoptimizer.fake.name.SmFakeNameHandler;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

public class SmFakeNamePlugin extends BasePlugin {
    public static ChangeQuickRedirect changeQuickRedirect;
    private Application application;

    @Override
    public void init(Application application) {
        if (PatchProxy.proxy(new Object[]{application}, this, changeQuickRedirect, false, "c3ff8a6d3db41ec624dde59f711321c1") != null) {
            return;
        }
        super.init(application);
        this.application = application;
    }

    @Override
    public void start() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, "f92b644edae9ea01b7108393d60bdc61") != null) {
            return;
        }
        Application app = this.application;
        // Calling start before init is a no-op instead of passing null to the handler.
        if (app != null) {
            SmFakeNameHandler.start(app);
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void destroy() {
    }

    @Override
    public String getName() {
        return "SmFakeNameHandlerPlugin";
    }
}
