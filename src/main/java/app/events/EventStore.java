package app.events;

import b2.i_2;
import b2.o_2;

import java.io.Closeable;

/**
 * Persistent store of pending events grouped by transport context, with per-context next-call
 * times; closeable as a resource.
 */
public interface EventStore extends Closeable {
    boolean hasPendingEvents(o_2 transportContext);

    Iterable loadBatch(o_2 transportContext);

    int pendingCount();

    PersistedEvent persist(o_2 transportContext, i_2 event);

    Iterable getTransportContexts();

    /**
     * Outcomes are recorded for whole batches of events at once.
     */
    void recordFailure(Iterable events);

    void recordSuccess(Iterable events);

    void setNextCallTime(o_2 context, long time);

    long nextCallTime(o_2 context);
}
