package cn.com.norvarex.common.path;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the points of a path in order: a start, then each point it goes on to.
 */
public class PointsBuilder {

    private final List<PointValue> points = new ArrayList<>();

    public PointsBuilder moveTo(float x, float y) {
        points.clear();
        points.add(new PointValue(x, y));
        return this;
    }

    public PointsBuilder lineTo(float x, float y) {
        points.add(new PointValue(x, y));
        return this;
    }

    public List<PointValue> getPoints() {
        return points;
    }
}
