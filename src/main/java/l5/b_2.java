/*
 * Lazily builds one process-wide instance wrapping a measurement object, using double-checked
 * locking on the volatile field c. Each argument is first passed to f_2.k. When firebaseApp.t() is
 * true, it subscribes to k5.a_2 events on an executor that runs each command on the calling
 * thread, and stores s() as dataCollectionDefaultEnabled in the options.
 */
package l5;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.u2_2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import k5.d_2;

import o3.f_2;

public class b_2 implements a_2 {
  private static volatile a_2 c;
  final c4.a_2 a;
  final Map b;

  b_2(c4.a_2 measurement) {
    f_2.k(measurement);
    this.a = measurement;
    this.b = new ConcurrentHashMap<>();
  }

  public static a_2 a(
      d_2 firebaseApp,
      Context context,
      u5.d_2 subscriber) {
    f_2.k(firebaseApp);
    f_2.k(context);
    f_2.k(subscriber);
    f_2.k(context.getApplicationContext());

    // Later calls return the first instance and ignore their own arguments.
    if (c == null) {
      synchronized (b_2.class) {
        if (c == null) {
          Bundle options = new Bundle(1);
          if (firebaseApp.t()) {
            subscriber.a(
                k5.a_2.class,
                new Executor() {
                  public void execute(Runnable command) {
                    command.run();
                  }
                },
                event -> {
                  throw null;
                });

            options.putBoolean("dataCollectionDefaultEnabled", firebaseApp.s());
          }
          c = new b_2(u2_2.s(context, null, null, null, options).p());
        }
      }
    }

    return c;
  }

}
