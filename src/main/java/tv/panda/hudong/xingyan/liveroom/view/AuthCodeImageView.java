/*
 * Shows a tap-based captcha image. Each finger lift adds the touch point to a list, triggers a
 * redraw and asks the listener to check all the points collected so far. A fingerprint bitmap is
 * drawn centered on every stored point. Once check returns true, touches are still consumed but
 * ignored, until reset clears both the points and the passed flag.
 */
package tv.panda.hudong.xingyan.liveroom.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.xingyan.R;

/**
 * 验证码图片View
 */
public class AuthCodeImageView extends ImageView {
    private List<Point> points = new ArrayList<>();
    private Paint paint = new Paint();
    /**
     * This is decoded during field initialization, after the superclass constructor, so
     * getResources() is available here. halfWidth and halfHeight read it, so this field must stay
     * above them.
     */
    private Bitmap fingerprint = BitmapFactory.decodeResource(getResources(), R.drawable.xy_zhiwen);
    /**
     * The halves center the image on a tap. For example, with a bitmap 60 pixels wide, a tap at
     * x=100 draws from x=70.
     */
    private int halfWidth = fingerprint.getWidth() / 2;
    private int halfHeight = fingerprint.getHeight() / 2;
    private OnAuthCodeClickListener clickListener;
    //是否已通过验证码
    private boolean passed;

    public AuthCodeImageView(Context context) {
        this(context, null);
    }

    public AuthCodeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthCodeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        if (passed) {
            return true;
        }

        // Only ACTION_UP records a point. Returning true for every event keeps ACTION_DOWN
        // consumed, so the later UP is still delivered to this view.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:

                int x = (int) event.getX();
                int y = (int) event.getY();
                Point point = new Point(x,y);
                points.add(point);
                postInvalidate();
                if(clickListener != null){
                    // check receives the live list, which already includes the new point. With no
                    // listener set, points keep accumulating and passed stays false.
                    passed = clickListener.check(points);
                }
                break;
        }

        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (points != null) {
            for (Point point : points) {
                if(point != null){
                    canvas.drawBitmap(fingerprint, point.x - halfWidth, point.y - halfHeight, paint);
                }
            }
        }
        canvas.restore();
    }

    public interface OnAuthCodeClickListener {
        boolean check(List<Point> points);
    }

    public void setOnAuthCodeClickListener(OnAuthCodeClickListener listener) {
        clickListener = listener;
    }

    public void reset() {
        passed = false;
        points.clear();
        postInvalidate();
    }

}
