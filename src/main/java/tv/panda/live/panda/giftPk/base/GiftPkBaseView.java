/*
 * Base LinearLayout for gift PK panels: construction casts the context to the stream activity,
 * keeps the application context and makes the view its own click listener. While visible it
 * consumes back presses by forwarding them to the listener given through setOnViewBackListener,
 * which must be set first. Detaching from the window unregisters it from the default EventBus if
 * it is registered and drops the view reference.
 */
package tv.panda.live.panda.giftPk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.panda.giftPk.callback.GiftPkRetryListener;
import tv.panda.live.panda.stream.PandaStreamActivity;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;

public class GiftPkBaseView extends LinearLayout implements View.OnClickListener, ItemEnabledCheck {

    private ViewRef<GiftPkBaseView> viewRef;
    public PandaStreamActivity activity;
    protected Context appContext;
    protected GiftPkRetryListener viewBackListener;


    public GiftPkBaseView(Context context) {
        super(context);
        init(context);
    }

    public GiftPkBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GiftPkBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Checked first so a view that never registered is not unregistered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        viewRef = null;
    }

    /**
     * Shared by all three constructors; the cast fails unless the view is created with a
     * PandaStreamActivity as its context.
     */
    private void init(Context context) {
        // Registering a listener makes the view clickable, so taps on it are consumed instead of
        // reaching views behind it.
        setOnClickListener(this);
        activity = (PandaStreamActivity) context;
        appContext = context.getApplicationContext();
        viewRef = new ViewRef<>();
        viewRef.setView(this);
    }


    @Override
    public void onClick(View v) {

    }

    // Consumes the back press while this view is shown.
    @Override
    public boolean onBackPressed() {
        // Returns false when hidden or gone, so the back press is left to other handling.
        if (this.getVisibility() == View.VISIBLE) {
            viewBackListener.onRetry();
            return true;
        } else {
            return false;
        }
    }

    public void setOnViewBackListener(GiftPkRetryListener listener) {
        viewBackListener = listener;
    }
}
