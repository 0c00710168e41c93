/*
 * Holds two key strings, succKey and nextKey, and prints both through toString.
 */
package tv.panda.live.wukong.entities;

public class NewAnchorEvent {

    public String succKey;
    public String nextKey;

    @Override
    public String toString() {
        return "NewAnchorEvent{" +
                "succKey='" + succKey + '\'' +
                ", nextKey='" + nextKey + '\'' +
                '}';
    }
}
