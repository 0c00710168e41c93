/*
 * Detects the soft keyboard from height changes after each layout. The first measured height sets
 * a baseline maximum. Any later layout that is shorter than the maximum counts as the keyboard
 * showing, and returning to the maximum counts as it hiding. Each change posts an AppEvent on the
 * default EventBus and updates the static KeyboardState.isKeyboardShown flag that other code can
 * read.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import de.greenrobot.event.EventBus;
import com.pridatra.videoliveplatform.event.AppEvent;
import com.pridatra.videolivecore.util.KeyboardState;

/**
 * 通过变化判断系统键盘的显示与隐藏
 */
public class SoftKeyboradRelativeLayout extends RelativeLayout
{
    int maxHeight = 0;

    Context context;

    /**
     * Local copy of the shown state. It makes each transition post exactly one event, not one per
     * layout pass.
     */
    boolean keyboardShown = false;

    public SoftKeyboradRelativeLayout(Context context)
    {
        super(context);
        setContext(context);
    }

    public SoftKeyboradRelativeLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        setContext(context);
    }

    private void setContext(Context context)
    {
        this.context = context;
    }

    @Override protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        int refreshedHeight = getMeasuredHeight();
        if (refreshedHeight > 0)
        {
            // The >= lets the first layout establish the baseline and lets a taller layout raise
            // it. Example: with a maximum of 1800, a layout at 1100 posts KEYBOARD_SHOWN; the next
            // layout at 1800 posts KEYBOARD_HIDDEN.
            if (refreshedHeight >= maxHeight)
            {
                maxHeight = refreshedHeight;
                if (keyboardShown)
                { // post keyboard hidden
                    EventBus.getDefault()
                            .post(new AppEvent(AppEvent.KEYBOARD_HIDDEN));
                    // Set together with the local flag so the shared state and the posted event
                    // agree.
                    KeyboardState.isKeyboardShown = false;
                    keyboardShown = false;
                }
            }
            else
            {
                if (!keyboardShown)
                {
                    EventBus.getDefault()
                            .post(new AppEvent(AppEvent.KEYBOARD_SHOWN));
                    KeyboardState.isKeyboardShown = true;
                    keyboardShown = true;
                }
            }
        }
    }
}
