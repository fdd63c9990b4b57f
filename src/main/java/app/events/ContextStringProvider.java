package app.events;

import android.content.Context;

/**
 * Supplies a String derived from a Context taken from the given provider.
 */
public final class ContextStringProvider implements d2.b_2 {
    private final q6.a_2 contextProvider;

    public ContextStringProvider(q6.a_2 contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextStringProvider create(q6.a_2 contextProvider) {
        return new ContextStringProvider(contextProvider);
    }

    public static String provideContextString(Context context) {
        // d2.d_2.c is passed a message naming null as not allowed, so a null result is reported
        // there rather than returned.
        return (String) d2.d_2.c(ContextModule.providesContext(context), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public String get() {
        return provideContextString((Context) contextProvider.get());
    }
}
