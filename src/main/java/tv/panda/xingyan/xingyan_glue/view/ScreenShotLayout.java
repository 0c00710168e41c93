/*
 * Inflates a screenshot entry layout into itself and hides or shows it in response to screenshot
 * events from the event bus. The view is registered with the bus only while attached to a window,
 * so events are handled between onAttachedToWindow and onDetachedFromWindow. Each event is applied
 * only when its xid is non-empty and equals the current xid stored in preferences.
 */
package tv.panda.xingyan.xingyan_glue.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import tv.panda.xingyan.xingyan_glue.R;
import tv.panda.xingyan.xingyan_glue.eventbus.EventBusManager;
import tv.panda.xingyan.xingyan_glue.eventbus.ScreenShotEvent;
import tv.panda.xingyan.xingyan_glue.preference.PreferenceManager;

public class ScreenShotLayout extends LinearLayout {

    private Context context;

    public ScreenShotLayout(Context context) {
        super(context);
        init(context);
    }

    public ScreenShotLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ScreenShotLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.xy_screen_shot_entry_layout, this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isRegistered checks guard both directions, so a repeated attach does not register
        // twice and a detach without a prior registration does not unregister.
        if (!EventBusManager.getInstance().isRegistered(this))
            EventBusManager.getInstance().register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBusManager.getInstance().isRegistered(this))
            EventBusManager.getInstance().unregister(this);
    }

    public final void onEventMainThread(ScreenShotEvent event) {
        if(event != null) {
            String xid = event.getXid();
            if(!TextUtils.isEmpty(xid)) {
                String localid = PreferenceManager.getInstance().getCurrentXid();
                if(!TextUtils.isEmpty(localid) && localid.equals(xid)) {
                    // State 1 makes the view INVISIBLE, which keeps its layout space; any other
                    // state makes it VISIBLE.
                    setVisibility(event.getState() == 1 ? View.INVISIBLE : View.VISIBLE);
                }
            }
        }
    }

}
