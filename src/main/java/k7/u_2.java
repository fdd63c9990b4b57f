package k7;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

/**
 * Holds a list node and prints it wrapped as Removed[...].
 */
final class u_2 {

    public final LockFreeLinkedListNode a;

    public u_2(LockFreeLinkedListNode entry) {
        this.a = entry;
    }

    @Override
    public String toString() { return "Removed[" + a + "]"; }
}
