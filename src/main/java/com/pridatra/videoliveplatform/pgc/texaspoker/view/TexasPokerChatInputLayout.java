/*
 * Chat input for the poker room that keeps the team-danmu input behaviour and swaps in its own
 * images. getTeamDanmuIcon picks the advanced or plain icon from advancedMode, and initViews sets
 * a default portrait once the base views are built.
 */
package com.pridatra.videoliveplatform.pgc.texaspoker.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCTeamDanmuChatInputLayout;

public class TexasPokerChatInputLayout extends PGCTeamDanmuChatInputLayout {
    public TexasPokerChatInputLayout(Context context) {
        super(context);
    }

    public TexasPokerChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TexasPokerChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTeamDanmuIcon() {
        return advancedMode ? R.drawable.texas_poker_danmu_icon_adv : R.drawable.texas_poker_danmu_icon;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Runs after super.initViews, so portraitSelector is set up before its default is changed.
        portraitSelector.setDefaultPortraitResId(R.drawable.texas_poker_portrit_default);
    }
}
