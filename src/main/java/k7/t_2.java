package k7;

import kotlinx.coroutines.DebugStringsKt;

/**
 * Base type whose string form joins the class's simple name and hex address with an at sign.
 */
public abstract class t_2 {

    @Override
    public String toString() {
        return DebugStringsKt.getClassSimpleName(this) + "@" + DebugStringsKt.getHexAddress(this);
    }

    public abstract Object a(Object source);
}
