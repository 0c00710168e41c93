/*
 * Base LinearLayout for game-PK panels. Every constructor goes through init, which makes the view
 * its own click listener, keeps the application context and holds the hosting activity. onClick is
 * empty, so a click on the panel's background is consumed and does nothing. On detach it
 * unregisters itself from the default EventBus if it is registered, so subclasses that register
 * need no unregister of their own.
 */
package tv.panda.live.panda.gamepk.base;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.greenrobot.eventbus.EventBus;

import tv.panda.live.panda.gamepk.callback.GamePkViewBackListener;
import tv.panda.live.panda.screenrecord.activity.ScreenRecordDanmuActivity;

/**
 * 游戏PK的基类
 */

public class GamePkBaseView extends LinearLayout implements View.OnClickListener {

    protected GamePkViewBackListener viewBackListener;
    protected Context context;
    public ScreenRecordDanmuActivity activity;

    public void setOnViewBackListener(GamePkViewBackListener viewBackListener) {
        this.viewBackListener = viewBackListener;
    }

    public GamePkBaseView(Context context) {
        super(context);
        init(context);
    }

    public GamePkBaseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GamePkBaseView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.setOnClickListener(this);
        this.context = context.getApplicationContext();
        // The constructor's context must be a ScreenRecordDanmuActivity, or this cast throws
        // ClassCastException when the view is created.
        activity = (ScreenRecordDanmuActivity) context;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
