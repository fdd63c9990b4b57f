package k7;

/**
 * Holds an m_2 entry and prints it wrapped as Removed[...].
 */
final class u_2 {

    public final m_2 a;

    public u_2(m_2 entry) {
        this.a = entry;
    }

    @Override
    public String toString() { return "Removed[" + a + "]"; }
}
