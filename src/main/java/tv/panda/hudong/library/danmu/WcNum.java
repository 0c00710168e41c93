/*
 * Holds one count; num is assigned by the JSON parser.
 */
package tv.panda.hudong.library.danmu;

public class WcNum {
    private int num;

    public int getNum() {
        return num;
    }
}
