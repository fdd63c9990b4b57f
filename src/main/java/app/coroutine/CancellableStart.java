package app.coroutine;

import a7.l_2;
import a7.p_2;

import core.util.h_2;

import r6.m_2;
import r6.n_2;
import r6.s_2;

import t6.d_2;

public abstract class CancellableStart {

    /**
     * Resumes the completion with the given failure and throws the failure again.
     */
    private static final void resumeWithException(d_2 completion, Throwable e) {
        m_2.a_2 resultCompanion = m_2.p;
        completion.d(m_2.a(n_2.a(e)));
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
    public static final void startCoroutine(p_2 block, Object receiver, d_2 completion,
            l_2 onCancellation) {
        try {
            d_2 wrapped = u6.b_2.b(u6.b_2.a(block, receiver, completion));
            m_2.a_2 resultCompanion = m_2.p;
            h_2.b(wrapped, m_2.a(s_2.a), onCancellation);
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
    public static final void resumeCancellable(d_2 continuation, d_2 completion) {
        try {
            d_2 wrapped = u6.b_2.b(continuation);
            m_2.a_2 resultCompanion = m_2.p;
            h_2.c(wrapped, m_2.a(s_2.a), null, 2, null);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * Only the value 4 is tested, so masks 4 and 5 drop the handler while 3 keeps it. The last
     * parameter is never read.
     */
    public static void startCoroutineDefault(p_2 block, Object receiver, d_2 completion, l_2 onCancellation, int mask, Object unused) {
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
