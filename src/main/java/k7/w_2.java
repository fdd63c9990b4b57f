/*
 * Abstract coroutine that is also a stack frame, built with null context.
 */
package k7;

public abstract class w_2 extends kotlinx.coroutines.AbstractCoroutine implements kotlin.coroutines.jvm.internal.CoroutineStackFrame {
    protected w_2() {
        super(null, false, false);
    }
}
