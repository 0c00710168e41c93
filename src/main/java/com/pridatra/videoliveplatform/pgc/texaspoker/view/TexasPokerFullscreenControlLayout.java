/*
 * Fullscreen control layout for the Texas Poker room, built on the danmu fullscreen controls with
 * its own layout, team danmu icon and default portrait. The live room hands it a
 * TexasPokerRoomEventListener through setTexasPokerLiveRoomEventListener. That one object serves
 * as the team danmu listener and also as the target for jing cai clicks from the horizontal jing
 * cai layout.
 */
package com.pridatra.videoliveplatform.pgc.texaspoker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCH5JingCaiLayout_H;
import com.pridatra.videoliveplatform.pgc.common.view.PGCWithDanmuFullscreenControlLayout;

/**
 * 德州扑克全屏控制布局
 */

public class TexasPokerFullscreenControlLayout extends PGCWithDanmuFullscreenControlLayout {
    /**
     * Kept so the jing cai click handler can reach the listener later. It is null until
     * setTexasPokerLiveRoomEventListener runs, and clicks before then are dropped.
     */
    private TexasPokerLiveRoomLayout.TexasPokerRoomEventListener roomEventListener;

    public TexasPokerFullscreenControlLayout(Context context) {
        super(context);
    }

    public TexasPokerFullscreenControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TexasPokerFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TexasPokerFullscreenControlLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.room_layout_fullscreen_control_texaspoker;
    }

    @Override
    protected void bindJingCaiListener() {
        super.bindJingCaiListener();
        // The click hook here and setJingCaiVisible act only when jingCaiLayout is a
        // PGCH5JingCaiLayout_H. Any other type, or null, makes both do nothing.
        if (jingCaiLayout instanceof PGCH5JingCaiLayout_H) {
            ((PGCH5JingCaiLayout_H) jingCaiLayout).setJingCaiListener(new PGCH5JingCaiLayout_H.JingCaiListener() {
                @Override
                public void onJingCaiClick() {
                    if (roomEventListener != null) {
                        roomEventListener.onJingCaiClick();
                    }
                }
            });
        }
    }

    @Override
    protected int getTeamDanmuIcon() {
        return R.drawable.texas_poker_danmu_icon;
    }

    @Override
    protected void initPortraitIcon() {
        super.initPortraitIcon();
        portraitLayout.setDefaultPortraitResId(R.drawable.texas_poker_portrit_default);
    }

    /**
     * Stores the listener for jing cai clicks and also passes it on as the team danmu listener, so
     * one object receives both kinds of events.
     */
    public void setTexasPokerLiveRoomEventListener(TexasPokerLiveRoomLayout.TexasPokerRoomEventListener listener) {
        roomEventListener = listener;
        setTeamDanmuLiveRoomEventListener(listener);
    }

    public void setJingCaiVisible(boolean visible) {
        if (jingCaiLayout instanceof PGCH5JingCaiLayout_H) {
            ((PGCH5JingCaiLayout_H) jingCaiLayout).setShowBtn(visible);
        }
    }
}
