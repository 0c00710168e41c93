/*
 * Extension panel for the panda kill room. It keeps the parent PGC extension behaviour and, once
 * the parent's initView has run, sets the gift ranking title from the weekly-rank string resource.
 */
package com.pridatra.videoliveplatform.pgc.pandakill.view;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCDefaultRoomExtendLayout;

public class PandaKillRoomExtendLayout extends PGCDefaultRoomExtendLayout {

    public PandaKillRoomExtendLayout(Context context) {
        super(context);
    }

    public PandaKillRoomExtendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PandaKillRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public PandaKillRoomExtendLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void initView(@LayoutRes int layoutResId) {
        super.initView(layoutResId);
        // Set after super.initView, so this replaces any title the parent's initialization may
        // have set.
        setGiftRankTitle(getContext().getResources().getString(R.string.gift_rank_week));
    }
}
