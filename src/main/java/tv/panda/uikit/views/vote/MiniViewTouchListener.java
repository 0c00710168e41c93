/*
 * Feeds every touch on the mini view to a gesture detector built around a RoomVoteDragListener,
 * which receives the context, the mini view and this listener; clicks do nothing.
 */
package tv.panda.uikit.views.vote;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class MiniViewTouchListener implements View.OnClickListener, View.OnTouchListener {

    private RelativeLayout miniView;

    public Context context;

    private GestureDetector gestureDetector;

    MiniViewTouchListener(Context c, RelativeLayout mini) {
        this.miniView = mini;
        context = c;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector is created lazily on the first touch
        if (null == this.gestureDetector) {
            // The detector keeps the context and mini view as they are on the first touch.
            gestureDetector = new GestureDetector(context, new RoomVoteDragListener(context, miniView, this));
        }
        gestureDetector.onTouchEvent(event);
        // Returning true consumes each event, so the view keeps receiving the later events of the
        // gesture.
        return true;
    }

}
