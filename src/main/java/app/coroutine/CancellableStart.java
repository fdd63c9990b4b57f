package app.coroutine;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public abstract class CancellableStart {

    /**
     * Resumes the completion with the given failure and throws the failure again.
     */
    private static final void resumeWithException(Continuation completion, Throwable e) {
        Result.Companion resultCompanion = Result.Companion;
        completion.resumeWith(ResultKt.createFailure(e));
        // The completion is resumed before the throw, so it sees the failure even though the
        // caller also gets it thrown.
        throw rethrow(e);
    }

    /**
     * Creates the coroutine from the block, intercepts it and resumes it with Unit.
     * A failure while starting is passed to the completion.
     *
     * @param receiver the receiver passed to the block
     * @param completion the continuation that receives the result
     * @param onCancellation the handler passed on with the resume, or {@code null}
     */
    public static final void startCoroutine(Function2 block, Object receiver, Continuation completion,
            Function1 onCancellation) {
        try {
            Continuation wrapped = IntrinsicsKt.intercepted(
                    IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion));
            Result.Companion resultCompanion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(wrapped, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * Intercepts the given continuation and resumes it with Unit.
     * A failure while starting is passed to the completion.
     *
     * @param continuation the continuation to start
     * @param completion the continuation that receives a failure
     */
    public static final void resumeCancellable(Continuation continuation, Continuation completion) {
        try {
            Continuation wrapped = IntrinsicsKt.intercepted(continuation);
            Result.Companion resultCompanion = Result.Companion;
            DispatchedContinuationKt.resumeCancellableWith(wrapped, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * Only the value 4 is tested, so masks 4 and 5 drop the handler while 3 keeps it. The last
     * parameter is never read.
     */
    public static void startCoroutineDefault(Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object unused) {
        // bit 4 of the mask drops the cancellation handler
        if ((mask & 4) != 0) {
            onCancellation = null;
        }
        startCoroutine(block, receiver, completion, onCancellation);
    }

    /**
     * Because of erasure the cast to T is unchecked, so any Throwable, checked or not, is thrown
     * as it is. The RuntimeException return type only lets callers write throw rethrow(e); this
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
