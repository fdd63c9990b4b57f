package app.tts;

import java.util.Objects;
import java.util.function.Supplier;

public abstract class NullCoalesce {
    public static Object orSupply(Object value, Supplier supplier) {
        if (value != null) return value; // else
        Object supplied = Objects.requireNonNull(supplier, "supplier")
                .get();
        return Objects.requireNonNull(supplied, "supplier.get()");
    }
}
