package cn.com.norvarex.common.path;

/**
 * A point of a path that a view is moved along.
 */
public class PointValue {

    public final float x;
    public final float y;

    public PointValue(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
