package k7;

public abstract class w_2 extends i7.a_2 implements v6.d_2 {
    protected w_2() {
        super(null, false, false);
    }
}
