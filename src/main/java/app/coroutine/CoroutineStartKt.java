/*
 * Runs a suspending block directly on the calling thread and delivers its value or failure to a
 * completion continuation, unless the block suspends.
 */
package app.coroutine;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.TypeIntrinsics;

import kotlinx.coroutines.internal.ThreadContextKt;

public abstract class CoroutineStartKt {

    /**
     * Runs the block directly on the calling thread, without dispatching.
     */
    public static final void runSuspend(Function2 block, Object receiver,
                                         Continuation completion) {
        // The debug-probe wrapper around the completion is both passed to the block and the one
        // resumed.
        Continuation safe = DebugProbesKt.probeCoroutineCreated(completion);
        Object result;
        try {
            CoroutineContext context = completion.getContext();
            // The completion's context is installed on this thread for the call and restored in
            // finally, even when the block throws.
            Object sp = ThreadContextKt.updateThreadContext(context, null);
            try {
                result = ((Function2) TypeIntrinsics.beforeCheckcastToFunctionOfArity(block, 2))
                        .invoke(receiver, safe);
            } finally {
                ThreadContextKt.restoreThreadContext(context, sp);
            }
        } catch (Throwable throwable) {
            // A throw becomes a failure result for the completion instead of reaching the caller.
            Result.Companion resultCompanion = Result.Companion;
            safe.resumeWith(ResultKt.createFailure(throwable));
            return;
        }
        // When the block returns COROUTINE_SUSPENDED, the completion is not resumed here.
        if (result != IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            safe.resumeWith(result);
        }
    }
}
