/*
 * Waits until AppLog has a device id, then puts a DeviceImpl into the component container under
 * the Device interface and unregisters itself. The local-load and remote-fetch id callbacks both
 * check AppLog.getDid() instead of their own arguments, so whichever fires first with a non-empty
 * id does the registration. The A/B and remote config callbacks do nothing.
 */
package jaldalix.optional.applog;

import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.onekit.DeviceComponentRegistrar;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.volcengine.onekit.component.ComponentContainer;
import com.volcengine.onekit.service.Device;

import org.json.JSONObject;

/**
 * Registers the Device service in the container once a device id is available,
 * then stops observing.
 */
public class DeviceIdObserver implements IDataObserver {
    /**
     * Robust patch hook; when a patch answers, the callback returns before running its body.
     */
    public static ChangeQuickRedirect patchRedirect;
    public final ComponentContainer container;

    public DeviceIdObserver(DeviceComponentRegistrar.a key, ComponentContainer container) {
        this.container = container;
    }

    @Override // com.bytedance.applog.IDataObserver
    public void onAbVidsChange(String vids, String extVids) {
    }

    @Override // com.bytedance.applog.IDataObserver
    public void onIdLoaded(String did, String iid, String ssid) {
        if (PatchProxy.proxy(new Object[]{did, iid, ssid}, this, patchRedirect, false, "e6c845c7763e2712c3925210b5f6c4ef") != null) {
            return;
        }
        // A null or empty id leaves the observer registered, so a later id callback can try again.
        if (!TextUtils.isEmpty(AppLog.getDid())) {
            this.container.set(new DeviceImpl(), new Class[]{Device.class});
            AppLog.removeDataObserver(this);
        }
    }

    @Override // com.bytedance.applog.IDataObserver
    public void onRemoteConfigGet(boolean changed, JSONObject config) {
    }

    @Override // com.bytedance.applog.IDataObserver
    public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
        // The boolean is boxed as a Byte of 1 or 0 to fit the proxy's Object argument array.
        if (PatchProxy.proxy(new Object[]{new Byte(changed ? (byte) 1 : (byte) 0), oldDid, newDid, oldIid, newIid, oldSsid, newSsid}, this, patchRedirect, false, "9719435d9ceb6496c29c3c75bdda16ad") != null) {
            return;
        }
        if (!TextUtils.isEmpty(AppLog.getDid())) {
            this.container.set(new DeviceImpl(), new Class[]{Device.class});
            AppLog.removeDataObserver(this);
        }
    }

    @Override // com.bytedance.applog.IDataObserver
    public void onRemoteAbConfigGet(boolean changed, JSONObject config) {
    }
}
