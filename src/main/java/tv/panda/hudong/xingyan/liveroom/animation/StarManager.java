/*
 * Runs one star burst for a gift item. start adds remaining stars to the container, each at the
 * start point plus a random offset of 0 to 29 px, and starts each star's animation. Every star
 * reports back through onStarRemoved when its path animation ends. When the count reaches zero,
 * the item is notified once through FinishListener. The item is also the listener, so
 * GiftDanmuItem must implement FinishListener.
 */
package tv.panda.hudong.xingyan.liveroom.animation;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.LinkedList;
import java.util.List;

public class StarManager {

    private GiftDanmuItem item;

    private List<StarView> stars = new LinkedList();
    private FinishListener listener;
    private ViewGroup container;
    /**
     * This is both the number of stars created and the countdown of stars left; onStarRemoved
     * decrements it, and start does not reset it.
     */
    private int remaining = 22;
    private boolean active = false;

    public StarManager() {
    }

    public void start(GiftDanmuItem item, ViewGroup container, Point startPoint, Point endPoint, float yOffsetDistance) {
        this.item = item;
        listener = item;
        this.container = container;
        Point startPoint1;
        // The same random offset goes into the layout margins and to the star, so stars spread
        // over a 30 px square around startPoint.
        for (int i = 0; i < this.remaining; i++) {
            int offsetX = (int) (Math.random() * 30);
            int offsetY = (int) (Math.random() * 30);
            startPoint1 = new Point(offsetX, offsetY);
            StarView star = new StarView(container.getContext());
            star.start(this, container.getContext(), startPoint1, endPoint, yOffsetDistance);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.leftMargin = startPoint.x + offsetX;
            params.topMargin = startPoint.y + offsetY;
            container.addView(star, params);
            stars.add(star);
            star.animateProperty("fab");
        }

        this.active = true;
    }

    public void onStarRemoved(View view) {
        if (this.container != null) {
            this.container.removeView(view);
        }
        --this.remaining;
        // Clearing active before the callback makes the listener fire only once per start, even if
        // more stars report afterwards.
        if (this.active && this.remaining <= 0 && this.listener != null) {
            this.active = false;
            this.listener.onFinished(this.item);
        }
    }

}
