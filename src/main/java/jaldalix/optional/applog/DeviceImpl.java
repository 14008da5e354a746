package jaldalix.optional.applog;

import com.bytedance.applog.AppLog;
import com.volcengine.onekit.service.Device;

/**
 * The OneKit device service backed by AppLog's device id.
 */
public class DeviceImpl implements Device {

    @Override
    public String getDeviceId() {
        return AppLog.getDid();
    }
}
