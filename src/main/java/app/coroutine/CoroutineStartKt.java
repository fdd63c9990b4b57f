package app.coroutine;

import a7.p_2;

import b7.r_2;

import core.util.b0_2;

import r6.m_2;
import r6.n_2;

import t6.d_2;

import v6.g_2;

public abstract class CoroutineStartKt {

    /**
     * Runs the block directly on the calling thread, without dispatching.
     */
    public static final void runSuspend(p_2 block, Object receiver,
                                         d_2 completion) {
        d_2 safe = g_2.a(completion);
        Object result;
        try {
            t6.g_2 context = completion.getContext();
            Object sp = b0_2.c(context, null);
            try {
                result = ((p_2) r_2.a(block, 2)).h(receiver, safe);
            } finally {
                // This runs even when the block throws, so the state saved above is restored
                // before the failure reaches the completion.
                b0_2.a(context, sp);
            }
        } catch (Throwable throwable) {
            m_2.a_2 resultCompanion = m_2.p;
            safe.d(m_2.a(n_2.a(throwable)));
            return;
        }
        // When the block returns the value of u6.b_2.c(), the completion is not resumed here.
        if (result != u6.b_2.c()) {
            safe.d(m_2.a(result));
        }
    }
}
