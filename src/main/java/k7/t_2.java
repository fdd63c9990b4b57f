package k7;

/**
 * Base type whose string form joins the two f0_2 results with an at sign.
 */
public abstract class t_2 {

    @Override
    public String toString() {
        return i7.f0_2.a(this) + "@" + i7.f0_2.b(this);
    }

    public abstract Object a(Object source);
}
