/*
 * Live-room layout variant that sets ufoType to "zhuazhua" in every constructor and inflates its
 * own layout resource.
 */
package com.pridatra.videoliveplatform.ufo_zhuazhua.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.ufo.view.layout.UfoLiveRoomLayout;

public class ZhuazhuaLiveRoomLayout extends UfoLiveRoomLayout {
    public ZhuazhuaLiveRoomLayout(Context context) {
        super(context);
        setSoftInputModeResize();
    }

    public ZhuazhuaLiveRoomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSoftInputModeResize();
    }

    public ZhuazhuaLiveRoomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSoftInputModeResize();
    }

    /**
     * Only assigns ufoType. It runs after the base constructor returns, so any use of ufoType
     * during base construction sees the earlier value.
     */
    protected void setSoftInputModeResize() {
        ufoType = "zhuazhua";
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_liveroom_ufo_zhuazhua;
    }
}
