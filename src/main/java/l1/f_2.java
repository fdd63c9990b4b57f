package l1;

import m1.r_2;

public abstract class f_2 {

    /**
     * Only reports whether r_2 knows the feature as supported.
     */
    public static boolean a(String feature) {
        return r_2.b(feature);
    }

}
