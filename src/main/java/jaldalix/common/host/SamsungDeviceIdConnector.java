/*
 * Describes how to reach the Samsung device ID service. The base class receives the service
 * package name, and createBindIntent names the exact component to bind. The converter turns the
 * bound IBinder into an IDeviceIdService and reads the ID string from it.
 */
package jaldalix.common.host;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

public final class SamsungDeviceIdConnector extends ServiceConnector<IDeviceIdService> {
  public static ChangeQuickRedirect changeQuickRedirect;

  public SamsungDeviceIdConnector() {
    super("com.samsung.android.deviceidservice");
  }

  @Override
  public ServiceBridge.Converter<IDeviceIdService, String> createConverter() {
    PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false,
        "52f2461004c217261c664612ede465fa");
    if (result != null) {
      return (ServiceBridge.Converter) result.result;
    }
    // The anonymous converter has its own changeQuickRedirect field, so its two methods are
    // patched apart from the outer class.
    return new ServiceBridge.Converter<IDeviceIdService, String>() {
      public static ChangeQuickRedirect changeQuickRedirect;

      @Override
      public IDeviceIdService asInterface(IBinder service) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false,
            "f379adf40e9a74602a08e5ba359ee874");
        if (result != null) {
          return (IDeviceIdService) result.result;
        }
        // Stub.asInterface wraps the raw binder in the service interface.
        return IDeviceIdService.Stub.asInterface(service);
      }

      @Override
      public String toId(IDeviceIdService service) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{service}, this, changeQuickRedirect, false,
            "323f3be2c92e82bb59073be19aa941b4");
        if (result != null) {
          return (String) result.result;
        }
        // The service object must be an IdProvider, or this cast throws ClassCastException before
        // getId runs.
        return ((IDeviceIdService.Stub.IdProvider) service).getId();
      }
    };
  }

  @Override
  public Intent createBindIntent(Context context) {
    PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false,
        "1db1108ea39024a6de16fcf4413a207c");
    if (result != null) {
      return (Intent) result.result;
    }
    // Setting both package and class gives an explicit intent, so binding targets exactly that
    // service component.
    Intent intent = new Intent();
    intent.setClassName("com.samsung.android.deviceidservice", "com.samsung.android.deviceidservice.DeviceIdService");
    return intent;
  }
}
