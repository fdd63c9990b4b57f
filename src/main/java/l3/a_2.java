/*
 * Holds one int constant set once in the static initializer.
 */
package l3;

public abstract class a_2 {
    public static final int a;

    static {
        a = 2131230868;
    }
}
