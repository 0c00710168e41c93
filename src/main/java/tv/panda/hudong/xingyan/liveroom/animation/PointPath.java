/*
 * An ordered list of Bezier path points, where addPoint adds a type-0 point and addCurve adds a
 * quadratic, type-2 point.
 */
package tv.panda.hudong.xingyan.liveroom.animation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PointPath {

    private List<BezierPoint> points = new ArrayList<BezierPoint>();

    /**
     * 添加一个点
     */
    public void addPoint(float X, float Y) {
        points.add(BezierPoint.ofPoint(X, Y));
    }

    /**
     * 添加一条曲线
     */
    public void addCurve(float controlX1, float controlY1, float X, float Y) {
        points.add(BezierPoint.ofCurve(controlX1, controlY1, X, Y));
    }

    /**
     * Returns the backing list itself, so the caller sees any later additions.
     */
    public Collection<BezierPoint> getPoints() {
        return points;
    }
}
