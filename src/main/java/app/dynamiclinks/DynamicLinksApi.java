/*
 * Entry point for the dynamic-links client; each instance is built from a Context and shares one
 * static API object with every other instance.
 */
package app.dynamiclinks;

import android.content.Context;

/**
 * This provides access to Firebase Dynamic Links APIs.
 */
public final class DynamicLinksApi extends m3.e_2 {

  private static final m3.a_2.g_2 clientSettings = new m3.a_2.g_2();
  private static final m3.a_2.a_3 clientFactory = new DynamicLinksClientFactory();
  /**
   * Must stay below clientFactory and clientSettings, because static fields are initialized in
   * text order and moving this line up would pass nulls.
   */
  private static final m3.a_2 api = new m3.a_2("DynamicLinks.API", clientFactory, clientSettings);
  public DynamicLinksApi(Context context) {
    super(context, api, null, m3.e_2.a_2.c);
  }
}
