/*
 * Holds only an empty abstract callback type, which the ad load task passes along.
 */
package app.ads;

public abstract class AppOpenAdLoader {
    public abstract static class AdLoadCallback {
    }
}
