/*
 * Container that passes free-gift count updates from the default greenrobot EventBus to a single
 * listener. It is subscribed only while attached to a window, so it does not receive updates
 * posted while it is detached.
 */
package com.pridatra.videoliveplatform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pridatra.videoliveplatform.model.UpdateFreeGiftModel;
import com.pridatra.videoliveplatform.model.event.PandaEventBusObject;

import de.greenrobot.event.EventBus;

public class FreeCountFrameLayout extends FrameLayout {

    public FreeCountFrameLayout(Context context) {
        super(context);
    }

    public FreeCountFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FreeCountFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    ChangedFreeCountListener listener;

    public void setChangedFreeCountListener(ChangedFreeCountListener changedFreeCountListener) {
        this.listener = changedFreeCountListener;
    }

    @Override
    protected void onAttachedToWindow() {
        // Must be paired with the unregister in onDetachedFromWindow, because EventBus throws when
        // the same subscriber registers twice.
        EventBus.getDefault().register(this);
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * EventBus calls this on the main thread because of its method name. Events of any other type
     * are ignored.
     */
    public void onEventMainThread(PandaEventBusObject object) {
        if (object.getType().equals(PandaEventBusObject.UPDATE_FREE_GIFT_COUNT)) {
            synchronized (this) {
                UpdateFreeGiftModel updateFreeGiftModel = (UpdateFreeGiftModel) object.getObj();
                // A null payload or a missing listener drops the update without notice. The
                // payload must be an UpdateFreeGiftModel or the cast above throws.
                if (updateFreeGiftModel == null || this.listener == null) return;
                this.listener.onFreeCountChanged(updateFreeGiftModel);
            }
        }
    }

    public interface ChangedFreeCountListener {
        void onFreeCountChanged(UpdateFreeGiftModel updateFreeGiftModel);
    }

}
