/*
 * Holds a single integer count.
 */
package tv.panda.hudong.library.bean;

public class HeroCount {
    /**
     * count : 2
     */

    public int count;
}
