/*
 * Boxing variant of the PGC basic control bar. It supplies its own layout and forwards team
 * selection, the boxing room listener and the top-message config to its fullscreen control. Each
 * forwarder acts only when fullscreenControl is a BoxingFullscreenControlLayout; otherwise it does
 * nothing.
 */
package com.pridatra.videoliveplatform.pgc.boxing.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.boxing.model.bean.BoxingTopMessageConfig;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;

public class BoxingBasicControlLayout extends PGCBasicControlLayout
{

    public BoxingBasicControlLayout(Context context)
    {
        super(context);
    }

    public BoxingBasicControlLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public BoxingBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId()
    {
        // Boxing-specific layout resource handed to the base class for inflation.
        return R.layout.room_layout_basic_control_boxing;
    }

    public void setSelectIndex(int selectIndex) {
        if (fullscreenControl instanceof BoxingFullscreenControlLayout) {
            ((BoxingFullscreenControlLayout)fullscreenControl).setSelectIndex(selectIndex);
        }
    }

    public void setBoxingLiveRoomEventListener(BoxingLiveRoomLayout.BoxingLiveRoomListener listener) {
        if (fullscreenControl instanceof BoxingFullscreenControlLayout) {
            ((BoxingFullscreenControlLayout)fullscreenControl).setBoxingLiveRoomEventListener(listener);
        }
    }

    public void setTopMessageConfig(BoxingTopMessageConfig topMessageConfig) {
        if (fullscreenControl instanceof BoxingFullscreenControlLayout) {
            ((BoxingFullscreenControlLayout)fullscreenControl).setTopMessageConfig(topMessageConfig);
        }
    }

    public String getCurrentSelectPortraitImg() {
        if (fullscreenControl instanceof BoxingFullscreenControlLayout) {
            // Returns the fullscreen control's selected team portrait. Returns an empty string
            // when that control is missing or of another type.
            return ((BoxingFullscreenControlLayout)fullscreenControl).getCurrentSelectPortraitImg();
        }
        return "";
    }
}
