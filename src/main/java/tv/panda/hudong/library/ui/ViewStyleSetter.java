/*
 * Rounds the corners of one wrapped view. It turns on outline clipping and installs an outline
 * provider whose rounded-rectangle path covers the view's full size, with each corner's radius
 * chosen by CornerType. The rounding methods require Lollipop because they use the view outline
 * APIs.
 */
package tv.panda.hudong.library.ui;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.view.ViewOutlineProvider;

public class ViewStyleSetter {
    /**
     * The view whose outline this setter changes; setRound and clearShapeStyle both act on it.
     */
    private final View mView;

    public ViewStyleSetter(View view) {
        this.mView = view;
    }

    /**
     * 设置圆角
     *
     * @param radius 圆角大小
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setRound(float radius) {
        // With clipping on, the view's drawing is cut to the shape the provider below returns.
        mView.setClipToOutline(true);
        CornerType cornerType = CornerType.ALL;
        mView.setOutlineProvider(new RoundViewOutlineProvider(radius, cornerType));
    }

    /**
     * 设置圆角
     *
     * @param radius     圆角大小
     * @param cornerType 圆角类型
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void setRound(float radius, CornerType cornerType) {
        mView.setClipToOutline(true);
        // A new provider replaces any earlier one, so the latest radius and corner type win.
        mView.setOutlineProvider(new RoundViewOutlineProvider(radius, cornerType));
    }

    /**
     * 清除圆角设置
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void clearShapeStyle() {
        // Only clipping is turned off; the provider stays installed, so turning clipping back on
        // would restore the last rounded shape.
        mView.setClipToOutline(false);
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private static class RoundViewOutlineProvider extends ViewOutlineProvider {
        private float mRadius;
        private final CornerType mType;

        /**
         * The radius is in pixels, as used directly by Path.addRoundRect.
         */
        private RoundViewOutlineProvider(float radius, CornerType type) {
            mRadius = radius;
            this.mType = type;
        }

        @Override
        public void getOutline(View view, Outline outline) {
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);

            // The full width and height of the view are used, with the origin placed at 0,0 in
            // view coordinates.
            RectF rectF = new RectF(0, 0, view.getWidth(), view.getHeight());
            Path path = new Path();
            // CCW only sets the winding direction; the filled rounded rectangle is the same either
            // way.
            path.addRoundRect(rectF, getRadii(mRadius), Path.Direction.CCW);
            // A rounded rectangle is convex, so setConvexPath accepts this path.
            outline.setConvexPath(path);
        }

        /**
         * Returns eight values, one x,y radius pair per corner in the order top-left, top-right,
         * bottom-right, bottom-left, as addRoundRect expects. For example, BOTTOM_LEFT puts r only
         * in the last pair.
         */
        private float[] getRadii(float r) {

            float[] ret = new float[]{r, r, r, r, r, r, r, r};

            switch (mType) {
                case TOP_LEFT:
                    ret = new float[]{r, r, 0, 0, 0, 0, 0, 0};
                    break;
                case TOP_RIGHT:
                    ret = new float[]{0, 0, r, r, 0, 0, 0, 0};
                    break;
                case BOTTOM_LEFT:
                    ret = new float[]{0, 0, 0, 0, 0, 0, r, r};
                    break;
                case BOTTOM_RIGHT:
                    ret = new float[]{0, 0, 0, 0, r, r, 0, 0};
                    break;
                // The OTHER_ variants round every corner except the named one. For example,
                // OTHER_TOP_LEFT zeroes only the first pair.
                case OTHER_TOP_LEFT:
                    ret = new float[]{0, 0, r, r, r, r, r, r};
                    break;
                case OTHER_TOP_RIGHT:
                    ret = new float[]{r, r, 0, 0, r, r, r, r};
                    break;
                case OTHER_BOTTOM_LEFT:
                    ret = new float[]{r, r, r, r, r, r, 0, 0};
                    break;
                case OTHER_BOTTOM_RIGHT:
                    ret = new float[]{r, r, r, r, 0, 0, r, r};
                    break;
                case TOP:
                    ret = new float[]{r, r, r, r, 0, 0, 0, 0};
                    break;
                case BOTTOM:
                    ret = new float[]{0, 0, 0, 0, r, r, r, r};
                    break;
                case LEFT:
                    ret = new float[]{r, r, 0, 0, 0, 0, r, r};
                    break;
                case RIGHT:
                    ret = new float[]{0, 0, r, r, r, r, 0, 0};
                    break;
                // ALL keeps the default array, which gives every corner radius r.
                case ALL:
                    break;
                default:
                    break;
            }

            return ret;
        }

    }

    public enum CornerType {
        ALL,

        TOP_LEFT,
        TOP_RIGHT,
        BOTTOM_LEFT,
        BOTTOM_RIGHT,

        TOP,
        BOTTOM,
        LEFT,
        RIGHT,

        OTHER_TOP_LEFT,
        OTHER_TOP_RIGHT,
        OTHER_BOTTOM_LEFT,
        OTHER_BOTTOM_RIGHT,
    }
}
