/*
 * A mutable point that describes both a position and how to reach it: the end coordinates, up to
 * two control points and a type code that BezierEvaluator reads.
 */
package tv.panda.hudong.xingyan.liveroom.animation;

public class BezierPoint {
    public float endX;
    public float endY;
    /**
     * 贝塞尔曲线第一个控制点的x坐标
     */
    public float control1X;

    /**
     * 贝塞尔曲线第一个控制点的y坐标
     */
    public float control1Y;

    /**
     * 三阶贝塞尔曲线第二个控制点的x坐标
     */
    public float control2X;

    /**
     * 三阶贝塞尔曲线第二个控制点的y坐标
     */
    public float control2Y;

    /**
     * 0:普通结束点（MOVE）
     * 1：直线点（LINE）
     * 2：二阶贝塞尔曲线点（CURVE）
     * 3：三阶贝塞尔曲线点(CURVE)
     */
    public int type;

    /**
     * Leaves all control points at zero; only the type and end point are set.
     */
    public BezierPoint(int type, float X, float Y) {
        this.endX = X;
        this.endY = Y;
        this.type = type;
    }

    //二阶贝塞尔曲线结束点构造
    public BezierPoint(float controlX1, float controlY1, float X, float Y) {
        this.endX = X;
        this.endY = Y;
        this.control1X = controlX1;
        this.control1Y = controlY1;
        this.type = 2;
    }

    /**
     * ofPoint always gives type 0, and ofCurve always gives a quadratic, type 2.
     */
    public static BezierPoint ofPoint(float X, float Y) {
        return new BezierPoint(0, X, Y);
    }

    public static BezierPoint ofCurve(float controlX1, float controlY1, float X, float Y) {
        return new BezierPoint(controlX1, controlY1, X, Y);
    }


}
