/*
 * Returns value if it is non-null; otherwise it returns the supplier's result and throws
 * NullPointerException if the supplier or its result is null.
 */
package app.tts;

import java.util.Objects;
import java.util.function.Supplier;

public abstract class NullCoalesce {
    public static <T> T orSupply(T value, Supplier<T> supplier) {
        if (value != null) return value; // else
        T supplied = Objects.requireNonNull(supplier, "supplier")
                .get();
        return Objects.requireNonNull(supplied, "supplier.get()");
    }
}
