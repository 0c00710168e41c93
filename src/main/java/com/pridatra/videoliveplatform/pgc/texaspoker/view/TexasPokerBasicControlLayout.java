/*
 * Supplies the poker room's basic control layout and passes poker-specific settings on to its
 * fullscreen control. Each setter forwards its value only when fullscreenControl is a
 * TexasPokerFullscreenControlLayout, and otherwise does nothing. The portrait getter returns an
 * empty string in that case, so callers get no null from it.
 */
package com.pridatra.videoliveplatform.pgc.texaspoker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.model.PriceListData;
import com.pridatra.videoliveplatform.pgc.common.view.PGCBasicControlLayout;

public class TexasPokerBasicControlLayout extends PGCBasicControlLayout  {
    public TexasPokerBasicControlLayout(Context context) {
        super(context);
    }

    public TexasPokerBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TexasPokerBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_basic_control_texaspoker;
    }


    /**
     * This and the other setters are no-ops until fullscreenControl holds a
     * TexasPokerFullscreenControlLayout.
     */
    public void setFullscreenIndex(int index) {
        if (fullscreenControl instanceof TexasPokerFullscreenControlLayout) {
            ((TexasPokerFullscreenControlLayout) fullscreenControl).setFullscreenIndex(index);
        }
    }

    public void setTexasPokerLiveRoomEventListener(TexasPokerLiveRoomLayout.TexasPokerRoomEventListener listener) {
        if (fullscreenControl instanceof TexasPokerFullscreenControlLayout) {
            ((TexasPokerFullscreenControlLayout) fullscreenControl).setTexasPokerLiveRoomEventListener(listener);
        }
    }

    public void setTopMessageConfig(PriceListData topMessageConfig) {
        if (fullscreenControl instanceof TexasPokerFullscreenControlLayout) {
            ((TexasPokerFullscreenControlLayout) fullscreenControl).setTopMessageConfig(topMessageConfig);
        }
    }

    /**
     * Callers receive "" rather than null when there is no poker fullscreen control.
     */
    public String getCurrentSelectPortraitImg() {
        if (fullscreenControl instanceof TexasPokerFullscreenControlLayout) {
            return ((TexasPokerFullscreenControlLayout) fullscreenControl).getCurrentSelectPortraitImg();
        }else{
            return "";
        }
    }

    public void setJingCaiVisible(boolean mode){
        if (fullscreenControl instanceof TexasPokerFullscreenControlLayout) {
            ((TexasPokerFullscreenControlLayout) fullscreenControl).setJingCaiVisible(mode);
        }
    }
}
