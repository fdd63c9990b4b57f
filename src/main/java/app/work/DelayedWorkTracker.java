package app.work;

import java.util.HashMap;
import java.util.Map;

import n1.j_2;
import n1.q_2;

import v1.p_2;

public class DelayedWorkTracker {
    static final String TAG;
    private final Map mRunnables = new HashMap();
    final Scheduler scheduler;
    private final q_2 timer;

   static {
        TAG = j_2.f("DelayedWorkTracker");
    }

    public DelayedWorkTracker(Scheduler scheduler, q_2 timer) {
        this.scheduler = scheduler;
        this.timer = timer;
    }

    public void schedule(final p_2 workSpec) {
        // Any runnable still pending for the same work id is taken off the timer first, so one
        // spec never has two pending runs.
        final Runnable previous = (Runnable) this.mRunnables.remove(workSpec.a);
        if (previous != null) {
            this.timer.b(previous);
        }
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                j_2.c()
                        .a(
                                DelayedWorkTracker.TAG,
                                String.format("Scheduling work %s", workSpec.a));
                DelayedWorkTracker.this.scheduler.startWork(workSpec);
            }
        };
        this.mRunnables.put(workSpec.a, runnable);
        final long currentTimeMillis = System.currentTimeMillis();
        // The delay is negative when the trigger time has already passed.
        final long delay = workSpec.a() - currentTimeMillis;
        this.timer.a(delay, runnable);
    }

    /**
     * Ids with nothing pending are ignored.
     */
    public void unschedule(final String s) {
        final Runnable runnable = (Runnable) this.mRunnables.remove(s);
        if (runnable != null) {
            this.timer.b(runnable);
        }
    }
}
