package tv.panda.uikit.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * Shows one item of a list at a time and scrolls to the next one upwards: each item stays for the
 * still time, the scroll takes the anim time. Item views come from an {@link ItemAdapter}.
 */
public class VerticalTextview extends ViewFlipper {

    public interface ItemAdapter {
        View createView();

        void bindView(View itemView, int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private ItemAdapter adapter;
    private int count;
    private int position;
    private long stillTime = 3000;
    private long animTime = 300;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || count <= 1) {
                return;
            }
            position = (position + 1) % count;
            View coming = getChildAt((getDisplayedChild() + 1) % 2);
            adapter.bindView(coming, position);
            showNext();
            handler.postDelayed(this, stillTime + animTime);
        }
    };

    public VerticalTextview(Context context) {
        this(context, null);
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(ItemAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        addView(adapter.createView());
        addView(adapter.createView());
        applyAnimations();
    }

    public void setTextStillTime(long millis) {
        stillTime = millis;
    }

    public void setAnimTime(long millis) {
        animTime = millis;
        applyAnimations();
    }

    private void applyAnimations() {
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(animTime);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(animTime);
        setInAnimation(in);
        setOutAnimation(out);
    }

    /** The items to cycle through (only their number is read here; the adapter binds them). */
    public void setData(List<?> data) {
        count = data == null ? 0 : data.size();
        position = 0;
        if (adapter != null && getChildCount() > 0 && count > 0) {
            adapter.bindView(getCurrentView(), 0);
        }
        if (scrolling) {
            handler.removeCallbacks(next);
            handler.postDelayed(next, stillTime);
        }
    }

    public void startAutoScroll() {
        scrolling = true;
        handler.removeCallbacks(next);
        handler.postDelayed(next, stillTime);
    }

    public void stopAutoScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }
}
