package tv.panda.hudong.library.biz.bamboo;

/**
 * The user's bamboo count.
 */
public class BambooNum {
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
