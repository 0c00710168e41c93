/*
 * Mutable holder for a single int remaining count.
 */
package tv.panda.hudong.library.danmu;

public class Remain {
    private int remain;

    public Remain(int remain) {
        this.remain = remain;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }
}
