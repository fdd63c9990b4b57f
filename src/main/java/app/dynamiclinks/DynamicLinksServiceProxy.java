/*
 * Binder proxy that DynamicLinksGmsClient creates when the service is not in this process, tagged
 * with the service interface descriptor.
 */
package app.dynamiclinks;

import android.os.IBinder;

public final class DynamicLinksServiceProxy extends a4.a_2 implements DynamicLinksService {

  DynamicLinksServiceProxy(IBinder remote) {
    super(remote, "com.google.firebase.dynamiclinks.internal.IDynamicLinksService");
  }
}
