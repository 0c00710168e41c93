/*
 * Player control layout that acts as the ItemContract item view and passes each PriceStatus it
 * receives unchanged to the inherited fullscreen control.
 */
package com.pridatra.videoliveplatform.pgc.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.pridatra.videoliveplatform.pgc.common.contract.ItemContract;
import com.pridatra.videoliveplatform.pgc.common.model.PriceStatus;
import com.pridatra.videoliveplatform.room.view.player.BasicControlLayout;

public class PGCBasicControlLayout extends BasicControlLayout implements ItemContract.ItemView {

    public PGCBasicControlLayout(Context context) {
        super(context);
    }

    public PGCBasicControlLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PGCBasicControlLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void showItem(PriceStatus pgcTopMessageConfig) {
        // Only the fullscreen control gets the status; no other part of the base layout is updated
        // here.
        fullscreenControl.setTopMessageConfig(pgcTopMessageConfig);
    }
}
