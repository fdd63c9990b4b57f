/*
 * Creates a new DynamicLinksGmsClient on each call from the given context, looper, settings and
 * callbacks, and ignores the api argument.
 */
package app.dynamiclinks;

import android.content.Context;
import android.os.Looper;

final class DynamicLinksClientFactory extends m3.a_2.a_3 {

  @Override
  public final m3.a_2.f_2 a(Context context, Looper looper, o3.b_2 settings, Object api,
                             m3.f_2.a_2 connectionCallbacks, m3.f_2.b_2 connectionListener) {
    return new DynamicLinksGmsClient(context, looper, settings, connectionCallbacks, connectionListener);
  }
}
