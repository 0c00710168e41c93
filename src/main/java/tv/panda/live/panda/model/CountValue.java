/*
 * Mutable holder for one int count, starting at 0.
 */
package tv.panda.live.panda.model;

public class CountValue {

    public int count;

    public CountValue() {
        this.count = 0;
    }

}
