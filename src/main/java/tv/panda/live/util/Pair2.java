/*
 * Holds two final references of independent types, set once at construction.
 */
package tv.panda.live.util;

public class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
