/*
 * Captcha image view that records each finger lift as a point and draws a fingerprint marker
 * centered on every recorded point. After each tap it reports the whole list to a listener. When
 * the listener returns true, the view stops recording until reset() clears both the points and the
 * flag.
 */
package tv.panda.hudong.xingxiu.liveroom.authcode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import tv.panda.hudong.xingxiu.R;

public class AuthCodeImageView extends AppCompatImageView {
    public interface OnAuthCodeClickListener {
        boolean onPointsSelected(List<Point> point);
    }

    private List<Point> clickedPoints;
    private Paint paint;
    private Bitmap fingerprintBitmap;
    private int bitmapHalfWidth;
    private int bitmapHalfHeight;
    /**
     * Set from the listener's answer. While it is true, touches are consumed but ignored.
     */
    private boolean verified;

    private OnAuthCodeClickListener authCodeListener;

    public AuthCodeImageView(Context context) {
        this(context, null);
    }

    public AuthCodeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AuthCodeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        clickedPoints = new ArrayList<>();
        paint = new Paint();
        fingerprintBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.xy_zhiwen);
        // The half sizes center the marker on the tap; with a 40x40 marker, a tap at (100,60) is
        // drawn from (80,40).
        bitmapHalfWidth = fingerprintBitmap.getWidth() / 2;
        bitmapHalfHeight = fingerprintBitmap.getHeight() / 2;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!verified) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Point point = new Point(x, y);
                    // Points are in view coordinates. The listener receives this same list, not a
                    // copy.
                    clickedPoints.add(point);
                    postInvalidate();
                    if (authCodeListener != null) {
                        verified = authCodeListener.onPointsSelected(clickedPoints);
                    }
                    break;

                default:
                    break;
            }
        }
        // Returning true for every action, ACTION_DOWN included, keeps later events such as
        // ACTION_UP coming to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (clickedPoints != null) {
            for (Point point : clickedPoints) {
                if (point != null) {
                    canvas.drawBitmap(fingerprintBitmap, point.x - bitmapHalfWidth, point.y - bitmapHalfHeight, paint);
                }
            }
        }
        canvas.restore();
    }

    //-----------------------------------public method -------------------------------------------//

    public void setOnAuthCodeClickListener(OnAuthCodeClickListener listener) {
        authCodeListener = listener;
    }

    public void reset() {
        verified = false;
        clickedPoints.clear();
        // Redraws so the markers disappear.
        postInvalidate();
    }
}
