/*
 * Holds one integer resource identifier, assigned once in a static initializer.
 */
package app.resources2;

public abstract class ResourceIds {
    public static final int resId;

    static {
        resId = 2130969020;
    }
}
