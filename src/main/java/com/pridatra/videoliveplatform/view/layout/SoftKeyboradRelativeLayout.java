/*
 * A RelativeLayout that treats a drop below its tallest measured height as the soft keyboard
 * opening, and a return to that height as the keyboard closing. On each change it posts a matching
 * PandaEventBusObject on the default EventBus and sets GlobalFlags.enabled.
 */
package com.pridatra.videoliveplatform.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.pridatra.videoliveplatform.util.GlobalFlags;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;

import de.greenrobot.event.EventBus;

public class SoftKeyboradRelativeLayout extends RelativeLayout {

    Context context;

    int maxHeight = 0;
    boolean keyboardShown = false;

    public SoftKeyboradRelativeLayout(Context context) {
        super(context);
        initContext(context);
    }

    public SoftKeyboradRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    private void initContext(Context context) {
        this.context = context;
    }

    //using onLayout( ) function in android RelativeLayout
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The height comes from the measure pass before this layout; zero means not yet measured
        // and is ignored.
        int mHeight = getMeasuredHeight();
        if (mHeight > 0) {
            // The first positive height only sets maxHeight, because keyboardShown starts false.
            // Example: heights 1800 then 1100 post ONSHOWKEYBOARD once, and a return to 1800 posts
            // ONHIDEKEYBOARD once. A height above the old maximum also counts as hidden and raises
            // the maximum.
            if (mHeight >= maxHeight) {
                maxHeight = mHeight;
                if (keyboardShown) {
                    EventBus.getDefault().post(new PandaEventBusObject(PandaEventBusObject.ONHIDEKEYBOARD));
                    GlobalFlags.enabled = false;
                    keyboardShown = false;
                }
            } else {
                // keyboardShown limits each change to one event, however many layout passes follow
                // it.
                if (!keyboardShown) {
                    EventBus.getDefault().post(new PandaEventBusObject(PandaEventBusObject.ONSHOWKEYBOARD));
                    GlobalFlags.enabled = true;
                    keyboardShown = true;
                }
            }
        }

    }

}
