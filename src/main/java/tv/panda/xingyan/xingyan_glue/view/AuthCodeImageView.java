/*
 * Tap-to-verify image view: each finger lift adds the touch point to a list, stamps a fingerprint
 * bitmap centred there, and passes the whole list to the registered AuthCodeChecker. Once the
 * checker returns true, later touches are swallowed until reset() clears the points and the
 * verified flag. With no checker set, taps still draw stamps but verification never succeeds.
 */
package tv.panda.xingyan.xingyan_glue.view;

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

import tv.panda.xingyan.xingyan_glue.XyResources;

public class AuthCodeImageView extends ImageView {
    private Paint paint;
    private List<Point> points = new ArrayList<>();
    private Bitmap fingerprintBitmap;
    private int offsetX, offsetY;
    private boolean verified;

    private AuthCodeChecker listener;

    public AuthCodeImageView(Context context) {
        this(context, null);
    }

    public AuthCodeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthCodeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        fingerprintBitmap = BitmapFactory.decodeResource(getResources(), XyResources.Drawable2.xy_zhiwen);
        // Half the bitmap size, used to centre each stamp on its tap: a 40×40 bitmap tapped at
        // (100, 50) is drawn at (80, 30).
        offsetX = fingerprintBitmap.getWidth() / 2;
        offsetY = fingerprintBitmap.getHeight() / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (verified) {
            return true;
        }
        int code = event.getAction();
        switch (code) {
            // Only the finger lift records a point; returning true for every action, including
            // ACTION_DOWN, is what lets the view receive the later ACTION_UP.
            case MotionEvent.ACTION_UP:
                int x = (int) event.getX();
                int y = (int) event.getY();

                Point point = new Point(x, y);
                points.add(point);
                postInvalidate();
                if (listener != null) {
                    // The checker sees every point tapped so far, in tap order, and its answer
                    // replaces verified on each tap.
                    verified = listener.verify(points);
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
                if (point != null) {
                    canvas.drawBitmap(fingerprintBitmap, point.x - offsetX, point.y - offsetY, paint);
                }
            }
        }
        canvas.restore();
    }


    public void setOnAuthCodeClickListener(AuthCodeChecker listener) {
        this.listener = listener;
    }

    public void reset() {
        verified = false;
        points.clear();
        postInvalidate();
    }

    public interface AuthCodeChecker {
        boolean verify(List<Point> points);
    }
}
