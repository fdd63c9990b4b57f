/*
 * Wraps a label and prints it in angle brackets, e.g. "<x>".
 */
package k7;

public final class x_2 {
    public final String a;

    public x_2(String label) {
        this.a = label;
    }

    @Override
    public String toString() {
        return "<" + a + ">";
    }
}
