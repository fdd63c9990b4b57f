/*
 * Connects to the dynamic-links service through the GmsClient base class. It supplies the start
 * action, the interface descriptor and a minimum service APK version, and it converts the bound
 * IBinder into the service interface.
 */
package app.dynamiclinks;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import com.google.android.gms.common.internal.GmsClient;

public final class DynamicLinksGmsClient extends GmsClient {
  @Override
  public final int getMinApkVersion() {
    return 12451000;
  }

  @Override
  protected final IInterface createServiceInterface(IBinder binder) {
    if (binder == null) {
      return null;
    }
    // queryLocalInterface finds a local object only when the service runs in this process; in
    // every other case the binder is wrapped in DynamicLinksServiceProxy.
    IInterface iface = binder.queryLocalInterface("com.google.firebase.dynamiclinks.internal.IDynamicLinksService");
    if (iface instanceof DynamicLinksService) {
      return (DynamicLinksService) iface;
    }
    return new DynamicLinksServiceProxy(binder);
  }

  @Override
  protected final String getStartServiceAction() {
    return "com.google.firebase.dynamiclinks.service.START";
  }

  @Override
  protected final String getServiceDescriptor() {
    // Keep this string identical to the descriptor in createServiceInterface and in
    // DynamicLinksServiceProxy.
    return "com.google.firebase.dynamiclinks.internal.IDynamicLinksService";
  }

  public DynamicLinksGmsClient(Context context, Looper looper, o3.b_2 settings,
                               m3.f_2.a_2 connectionCallbacks, m3.f_2.b_2 connectionListener) {
    super(context, looper, 131, settings, connectionCallbacks, connectionListener);
  }
}
