/*
 * Declares storage operations for events grouped by transport context: persisting events, checking
 * for and loading pending batches, recording send success or failure, and keeping a next call time
 * for each context. Because it extends Closeable, callers release it with close().
 */
package app.events;

import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;

import java.io.Closeable;

public interface EventStore extends Closeable {
    boolean hasPendingEvents(TransportContext transportContext);

    Iterable loadBatch(TransportContext transportContext);

    int pendingCount();

    PersistedEvent persist(TransportContext transportContext, EventInternal event);

    Iterable getTransportContexts();

    void recordFailure(Iterable events);

    void recordSuccess(Iterable events);

    void setNextCallTime(TransportContext context, long time);

    long nextCallTime(TransportContext context);
}
