/*
 * Holds a dynamic-links API client and an analytics logger that may be null. The public
 * constructor builds the client from the app object, and a missing analytics logger only produces
 * a warning log.
 */
package app.dynamiclinks;

import android.util.Log;

public final class DynamicLinksLogger extends n5.a_2 {

  private final l5.a_2 analyticsLogger;
  private final m3.e_2 api;

  public DynamicLinksLogger(k5.d_2 app, l5.a_2 analyticsApi) {
    this(new DynamicLinksApi(app.j()), analyticsApi);
  }

  private DynamicLinksLogger(m3.e_2 api, l5.a_2 analyticsLogger) {
    this.api = api;
    this.analyticsLogger = analyticsLogger;
    if (this.analyticsLogger == null) {
      Log.w("FDL", "FDL logging failed. Add a dependency for Firebase Analytics to your app to enable logging of Dynamic Link events.");
    }
  }
}
