/*
 * Delays handing each WorkSpec to a Scheduler until its next run time. It keeps at most one
 * pending Runnable per work id in a map, so rescheduling or unscheduling that id cancels the
 * earlier Runnable on the RunnableScheduler first.
 */
package app.work;

import java.util.HashMap;
import java.util.Map;

import androidx.work.Logger;
import androidx.work.RunnableScheduler;
import androidx.work.impl.Scheduler;
import androidx.work.impl.model.WorkSpec;

public class DelayedWorkTracker {
    static final String TAG;
    private final Map mRunnables = new HashMap();
    final Scheduler scheduler;
    private final RunnableScheduler timer;

   static {
        TAG = Logger.tagWithPrefix("DelayedWorkTracker");
    }

    public DelayedWorkTracker(Scheduler scheduler, RunnableScheduler timer) {
        this.scheduler = scheduler;
        this.timer = timer;
    }

    public void schedule(final WorkSpec workSpec) {
        // Removing and cancelling first means a repeat call replaces the pending Runnable instead
        // of adding a second one.
        final Runnable previous = (Runnable) this.mRunnables.remove(workSpec.id);
        if (previous != null) {
            this.timer.cancel(previous);
        }
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Logger.get()
                        .debug(
                                DelayedWorkTracker.TAG,
                                String.format("Scheduling work %s", workSpec.id));
                DelayedWorkTracker.this.scheduler.schedule(workSpec);
            }
        };
        // The entry is not removed when the Runnable runs. It stays until the next schedule or
        // unschedule for this id.
        this.mRunnables.put(workSpec.id, runnable);
        final long currentTimeMillis = System.currentTimeMillis();
        // The delay is zero or negative when the run time has already passed. For example, a run
        // time 5000 ms in the past gives -5000.
        final long delay = workSpec.calculateNextRunTime() - currentTimeMillis;
        this.timer.scheduleWithDelay(delay, runnable);
    }

    public void unschedule(final String s) {
        // An unknown id or one already removed finds nothing and cancels nothing.
        final Runnable runnable = (Runnable) this.mRunnables.remove(s);
        if (runnable != null) {
            this.timer.cancel(runnable);
        }
    }
}
