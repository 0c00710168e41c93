/*
 * Base LinearLayout for PK panels shown inside the stream activity. Every constructor funnels into
 * init, which makes the view its own click listener, keeps both the hosting activity and the
 * application context, and creates a holder that points back at this view. On detach it drops any
 * EventBus subscription and releases the holder. Back presses are consumed only while the view is
 * visible, and they are handed to the dismiss listener set through setOnViewBackListener.
 */
package tv.panda.live.panda.pk.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.panda.pk.callback.PkDismissListener;
import tv.panda.live.panda.stream.PandaStreamActivity;
import tv.panda.live.panda.stream.views.ItemEnabledCheck;

/**
 * PK显示view基类
 */
public class PkBaseView extends LinearLayout implements View.OnClickListener, ItemEnabledCheck {


    protected Context context;
    protected PandaStreamActivity streamActivity;
    protected PkDismissListener viewBackListener;
    private BaseViewHolder2<PkBaseView> holder;
    public PkBaseView(Context context) {
        super(context);
        init(context);
    }

    public PkBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PkBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDetachedFromWindow() {

        super.onDetachedFromWindow();

        // Unregisters only when a subscription exists, so views that never subscribed pass
        // through.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        holder = null;

    }

    private void init(Context context) {
        setOnClickListener(this);
        // The cast requires the view to be created with a PandaStreamActivity context; any other
        // context throws ClassCastException here.
        streamActivity = (PandaStreamActivity) context;
        // The field keeps the application context, while the activity itself stays reachable
        // through streamActivity.
        this.context = context.getApplicationContext();
        holder = new BaseViewHolder2<>();
        holder.setView(this);
    }

    @Override
    public boolean onBackPressed() {
        // While visible, the back press is consumed and the listener must already be set; a hidden
        // view returns false so the caller can handle back itself.
        if(getVisibility() == View.VISIBLE){
            viewBackListener.onDismiss();
            return true;
        }
        return false;
    }

    public void setOnViewBackListener(PkDismissListener viewBackListener) {
        this.viewBackListener = viewBackListener;
    }
}
