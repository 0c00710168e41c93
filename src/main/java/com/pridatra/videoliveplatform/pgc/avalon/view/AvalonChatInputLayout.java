/*
 * Team danmu chat input for the Avalon room, replacing the parent's icons and default portrait
 * with Avalon drawables.
 */
package com.pridatra.videoliveplatform.pgc.avalon.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.R;
import com.pridatra.videoliveplatform.pgc.common.view.PGCTeamDanmuChatInputLayout;

public class AvalonChatInputLayout extends PGCTeamDanmuChatInputLayout {
    public AvalonChatInputLayout(Context context) {
        super(context);
    }

    public AvalonChatInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvalonChatInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getTeamDanmuIcon() {
        // The advanced icon is used only when the inherited mIsAdvanced flag is set.
        if(mIsAdvanced) {
            return R.drawable.avalon_danmu_icon_adv;
        } else {
            return R.drawable.avalon_danmu_icon;
        }
    }

    @Override
    protected void initTeamDanmuViews() {
        // The parent sets up mPortraitSelectLayout first, so the default portrait can only be
        // assigned after this call.
        super.initTeamDanmuViews();
        mPortraitSelectLayout.setDefaultPortraitResId(R.drawable.avalon_portrit_default);
    }
}
