/*
 * Supplies a String built from an Android Context to a dependency-injection graph. get() takes a
 * Context from the injected provider and passes it to provideContextString, which calls the
 * library's packageName factory method and rejects a null result through checkNotNull. create is a
 * static shortcut for the constructor.
 */
package app.events;

import android.content.Context;

import com.google.android.datatransport.runtime.dagger.internal.Factory;
import com.google.android.datatransport.runtime.dagger.internal.Preconditions;
import com.google.android.datatransport.runtime.scheduling.persistence.EventStoreModule_PackageNameFactory;

import javax.inject.Provider;

public final class ContextStringProvider implements Factory {
    private final Provider contextProvider;

    public ContextStringProvider(Provider contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextStringProvider create(Provider contextProvider) {
        return new ContextStringProvider(contextProvider);
    }

    public static String provideContextString(Context context) {
        // checkNotNull is passed a message naming null as not allowed, so a null result is
        // reported there rather than returned.
        return (String) Preconditions.checkNotNull(EventStoreModule_PackageNameFactory.packageName(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        // The provider's value is cast to Context, so any other type fails here with a
        // ClassCastException.
        return provideContextString((Context) contextProvider.get());
    }
}
